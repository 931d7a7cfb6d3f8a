/*
 * Resolves a link through a rapidvideo embed page. It takes the path segment after "rapidvideo" as
 * an id, loads rapidvideo.ws's 720x420 embed page, and returns the packed script text.
 * getUnevalLink returns null here, and failures also give null.
 */
package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class Sockshare implements StreamHosterIF {

    @Override
    public String getVideoFile(String url) throws ClientProtocolException, IOException {
        String result = null;
        try {
            // The id is the segment after the first "/" following "rapidvideo", up to the next "/"
            // or the end of the URL. So ".../rapidvideo.ws/abc123/x" gives "abc123".
            int id_start = url.indexOf("rapidvideo");
            id_start = url.indexOf("/", id_start) + 1;
            int id_end = url.indexOf("/", id_start);

            if (id_end == -1) {
                id_end = url.length();
            }

            String id = url.substring(id_start, id_end);

            String source = Utils.get("http://rapidvideo.ws/embed-" + id + "-720x420.html", null, null);

            // result becomes the script text from the first "eval" to "</script>", not a direct link.
            // Without "eval", result stays null.
            int link_start = source.indexOf("eval");

            if (link_start == -1) {
            } else {
                int link_end = source.indexOf("</script>", link_start);

                result = source.substring(link_start, link_end);
            }
        } catch (Throwable e) {
        }

        return result;
    }

    @Override
    public String getBaseUrl() {
        return "sockshare";
    }

    @Override
    public String getName() {
        return "Sockshare.com";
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
        return 0;
    }

}
