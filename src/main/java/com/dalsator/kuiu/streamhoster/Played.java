/*
 * Resolves a played.to link to a video URL. It builds the embed page from the segment after "to/",
 * loads it, and HTML-unescapes the source. It then reads the value after the first "file:" up to
 * the next double quote. Errors are swallowed into null.
 */
package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;

import org.apache.commons.lang3.StringEscapeUtils;

public class Played implements StreamHosterIF {

    @Override
    public String getVideoFile(String url) throws IOException {
        String link = null;

        try {
            if (!url.contains("embed")) {
                int url_start = url.indexOf("to/") + 3;

                int url_end = url.indexOf("/", url_start);
                if (url_end == -1) {
                    url_end = url.length();
                }

                String vid = url.substring(url_start, url_end);

                url = "http://played.to/embed-" + vid + ".html";
            }
            String source = Utils.get(url, null, null);
            // The source is unescaped before searching, so entity-encoded quotes in the player
            // script turn into real `"` characters. The file_end search depends on that.
            source = StringEscapeUtils.unescapeHtml4(source);
            // The +7 skips "file:" plus two characters. For file: "http..., the start lands on
            // "h". A missing marker gives -1 + 7 = 6, which leaves link null.
            int file_start = source.indexOf("file:") + 7;
            if (file_start == 6) {
            } else {
                // The link runs from the computed start to the next double quote. If none follows,
                // substring throws and link stays null.
                int file_end = source.indexOf("\"", file_start);
                link = source.substring(file_start, file_end);
            }
        } catch (Throwable e) {
        }
        return link;
    }

    @Override
    public String getBaseUrl() {
        return "played";
    }

    @Override
    public String getName() {
        return "Played.to";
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
        return null;
    }

    @Override
    public int getSpeed() {
        return 2;
    }
}
