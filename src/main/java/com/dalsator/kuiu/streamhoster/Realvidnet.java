/*
 * Resolves a realvid.net link to a video URL. It turns the last path segment into an embed page
 * URL, loads it, and reads the text after the first "file:" up to the next double quote. Downloads
 * are labelled ".flv", and errors give null.
 */
package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;

public class Realvidnet implements StreamHosterIF {

    @Override
    public String getVideoFile(String url) throws IOException {
        String link = null;

        try {
            if (!url.contains("embed")) {
                int url_start = url.lastIndexOf("/") + 1;
                int url_end = url.length();

                String vid = url.substring(url_start, url_end);

                url = "http://realvid.net/embed-" + vid + ".html";
            }
            String source = Utils.get(url, null, null);

            // The +7 skips "file:" plus two characters. A missing marker gives -1 + 7 = 6, which
            // leaves link null.
            int file_start = source.indexOf("file:") + 7;
            if (file_start == 6) {
            } else {
                // If no double quote follows the start, substring throws and link stays null.
                int file_end = source.indexOf("\"", file_start);
                link = source.substring(file_start, file_end);
            }
        } catch (Throwable e) {
        }

        return link;
    }

    @Override
    public String getBaseUrl() {
        return "realvid.net";
    }

    @Override
    public String getName() {
        return "RealVid.net";
    }

    @Override
    public Integer getWaitingTime() {
        return null;
    }

    @Override
    public String getUnevalLink(String eval) {
        return null;
    }

    @Override
    public String getFileExtension() {
        return ".flv";
    }

    @Override
    public int getSpeed() {
        return 0;
    }
}
