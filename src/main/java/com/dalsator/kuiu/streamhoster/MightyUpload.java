/*
 * Turns a mightyupload link into either a direct video URL or a packed script. It loads the
 * 650x357 embed page. If the page has a jwplayer setup block, it returns the single-quoted value
 * after `file: '`. Otherwise it returns the last `eval(function...split('|')))` script as raw
 * text. getUnevalLink then pulls the src parameter out of that script's evaluated text.
 */
package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;

public class MightyUpload implements StreamHosterIF {

    @Override
    public String getVideoFile(String url) throws IOException {
        String result = null;
        try {

            if (!url.contains("embed")) {
                int url_start = url.indexOf("com/") + 4;

                int url_end = url.indexOf("/", url_start);
                if (url_end == -1) {
                    url_end = url.length();
                }

                String vid = url.substring(url_start, url_end);

                url = "http://www.mightyupload.com/embed-" + vid + "-650x357.html";
            }

            String source = Utils.get(url, null, null);

            // A jwplayer setup means the file URL is plain in the page. Without it, the script
            // fallback is used, and a page with neither leaves result null.
            int start = source.indexOf("jwplayer(\'container\').setup({");
            if (start == -1) {
                int file_start = source.lastIndexOf("eval(function");
                if (file_start == -1) {
                } else {
                    // The +12 is the length of "split('|')))", so the substring includes the whole
                    // closing marker. A missing marker gives -1 + 12 = 11, so substring throws and
                    // result stays null.
                    int file_end = source.indexOf("split('|')))", file_start) + 12;
                    result = source.substring(file_start, file_end);
                }
            } else {
                String[] videofilesplit = source.split("file: '");
                result = videofilesplit[1].split("'")[0];
            }


        } catch (Throwable e) {
        }

        return result;

    }

    @Override
    public String getBaseUrl() {
        return "mightyupload";
    }

    @Override
    public String getName() {
        return "MightyUpload";
    }

    @Override
    public Integer getWaitingTime() {
        return null;
    }

    @Override
    public String getUnevalLink(String eval) {
        String link = null;
        try {
            // The input must contain `param name="src"value="` with no space before "value". The
            // link is the text from there up to the next double quote, or null if the marker is
            // absent.
            String[] vidsrcsplit = eval.split("param name=\"src\"value=\"");

            String[] vidsrcurl = vidsrcsplit[1].split("\"");
            link = vidsrcurl[0];

        } catch (Throwable e) {
        }

        return link;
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
