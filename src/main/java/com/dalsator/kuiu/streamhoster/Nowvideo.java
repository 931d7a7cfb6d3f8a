package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;

import org.apache.commons.lang3.StringEscapeUtils;

public class Nowvideo implements StreamHosterIF {

    @Override
    public String getVideoFile(String url) throws IOException {
        String link = null;
        try {
            if (!url.contains("embed")) {
                String[] vidurlsplit = url.split("video/");
                String vid = vidurlsplit[1];
                url = "http://embed.nowvideo.co/embed.php?v=" + vid;
            }
            // Extra query parameters are dropped at the first "&". So "embed.php?v=abc&width=600"
            // is fetched as "embed.php?v=abc".
            int url_end = url.indexOf("&");

            link = fetchFromPlayerApi(url_end != -1 ? url.substring(0, url_end) : url);
        } catch (Throwable e) {
        }

        return link;
    }

    @Override
    public String getBaseUrl() {
        return "nowvideo";
    }

    @Override
    public String getName() {
        return "NowVideo";
    }

    /**
     * Follows the same key and file lookup as MovShare. The +2 after "=" skips the opening quote,
     * and a key containing "flashvars" means the filekey was assigned from another variable, so
     * the fkz string is used. Both values are HTML-escaped before being put into the API query.
     */
    private String fetchFromPlayerApi(String nowvideo_url) throws IOException {
        // load embedded page
        String source = Utils.get(nowvideo_url, null, null);

        // getting the filekey
        int key_start = source.indexOf("flashvars.filekey");

        if (key_start == -1) {
            return null;
        }

        key_start = source.indexOf("=", key_start) + 2;
        int key_end = source.indexOf("\"", key_start);

        String key = source.substring(key_start, key_end);

        // this means we found wrong match, so the filekey is read from fkz
        if (key.contains("flashvars")) {
            key_start = source.indexOf("var fkz");
            if (key_start == -1) {
                return null;
            }
            key_start = source.indexOf("\"", key_start) + 1;
            key_end = source.indexOf("\"", key_start);
            key = source.substring(key_start, key_end);
        }

        // getting the file-param
        int file_start = source.indexOf("flashvars.file=");
        file_start = source.indexOf("\"", file_start) + 1;
        int file_end = source.indexOf("\"", file_start);
        String file = source.substring(file_start, file_end);

        // generate api-request url and we are getting our videourl
        String answer = Utils.get("http://www.nowvideo.ch/api/player.api.php?key=" + StringEscapeUtils.escapeHtml4(key)
                + "&numOfErrors=0&pass=undefined&cid2=undefined&cid3=movie4k%2Eto&file="
                + StringEscapeUtils.escapeHtml4(file) + "&cid=1&user=undefined", null, null);

        int fileurl_start = answer.indexOf("http://");
        if (fileurl_start == -1) {
            return null;
        }

        // If the answer has no "&title" after the URL, fileurl_end is -1 and substring throws. The
        // catch in getVideoFile then yields null.
        int fileurl_end = answer.indexOf("&title", fileurl_start);
        return answer.substring(fileurl_start, fileurl_end);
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
