/*
 * Resolves a movshare page to a video URL through the hoster's player API. It reads a file key and
 * a file id from the page's flashvars, falling back to a `var fkz` string when the key is assigned
 * from another variable. It then requests player.api.php and returns the text between "url=" and
 * the next "&". A missing filekey or fkz returns null early, and any other parsing failure is
 * caught into null.
 */
package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MovShare implements StreamHosterIF {

    @Override
    public String getVideoFile(String url) throws IOException {
        String link = null;

        try {
            // For embedder.eu wrappers, the real page URL is everything after the first "url=".
            // That page is then fetched with itself as the Referer.
            if (url.contains("embedder.eu")) {
                url = url.substring(url.indexOf("url=") + 4);
            }
            List<String> headers = new ArrayList<String>();
            headers.add("Referer");
            headers.add(url);

            String source = Utils.get(url, null, headers);

            int key_start = source.indexOf("flashvars.filekey");
            if (key_start == -1) {
                return link;
            }
            // The +2 skips "=" and one more character, normally the opening quote, so
            // `flashvars.filekey="ab12"` yields "ab12". A value that isn't a quoted string
            // captures text up to the next quote, which is what the check below catches.
            key_start = source.indexOf("=", key_start) + 2;
            int key_end = source.indexOf("\"", key_start);
            String key = source.substring(key_start, key_end);
            // this means we found wrong match, so the filekey is read from fkz
            if (key.contains("flashvars")) {
                key_start = source.indexOf("var fkz");
                if (key_start == -1) {
                    return link;
                }
                // The key is the first double-quoted string after "var fkz".
                key_start = source.indexOf("\"", key_start) + 1;
                key_end = source.indexOf("\"", key_start);
                key = source.substring(key_start, key_end);
            }

            // The file id is the first double-quoted string after "flashvars.file=".
            int file_start = source.indexOf("flashvars.file=");
            file_start = source.indexOf("\"", file_start) + 1;
            int file_end = source.indexOf("\"", file_start);
            String file = source.substring(file_start, file_end);

            // generate api-request url
            String api_url = "http://www.movshare.net/api/player.api.php?key="
                    + key
                    + "&pass=undefined&user=undefined&file="
                    + file
                    + "&cid=1&numOfErrors=0&cid2=undefined&cid3=undefined";

            // use api-request
            source = Utils.get(api_url, null, null);

            // The API reply is read as query-style text. The link is the value of the first url=
            // up to the next "&", and a reply without "url=" throws into the catch.
            String[] videofilesplit = source.split("url=");
            String[] videofileurlsplit = videofilesplit[1].split("&");
            link = videofileurlsplit[0];
        } catch (Throwable e) {
        }

        return link;
    }

    @Override
    public String getBaseUrl() {
        return "movshare";
    }

    @Override
    public String getName() {
        return "MovShare.net";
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
        return 1;
    }
}
