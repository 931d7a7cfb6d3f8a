/*
 * Resolves a mooshare link to a direct video file. It builds the embed page URL from the last path
 * segment and requests it with a play and confirm query. It sends Host and Referer headers, then
 * takes the first quoted http or https URL ending in avi, flv, mkv or mp4. Errors are swallowed
 * and give null.
 */
package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Regex;
import com.dalsator.kuiu.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MooShare implements StreamHosterIF {

    @Override
    public String getVideoFile(String url) throws IOException {
        String link = null;

        try {
            if (!url.contains("embed")) {
                // The id is everything after the last "/". Any query string or trailing text goes
                // into the embed name as is.
                int url_start = url.lastIndexOf("/") + 1;
                int url_end = url.length();

                url = "http://mooshare.biz/embed-" + url.substring(url_start, url_end) + ".html";
            }
            String vid_link = url + "?play=1&confirm=Close+Ad+and+Watch+as+Free+User";

            // The list alternates header names and values. The Referer is the embed URL without
            // the play query.
            List<String> headers = new ArrayList<String>();
            headers.add("Host");
            headers.add("mooshare.biz");
            headers.add("Referer");
            headers.add(url);

            String source = Utils.get(vid_link, null, headers);

            // The pattern's group 1 is the URL without its surrounding single or double quotes.
            // That group is what becomes the link.
            link = new Regex(source, "(\"|\\')(https?://[^<>\"\\']*?\\.(avi|flv|mkv|mp4))(\"|\\')").getMatch(1);
        } catch (Throwable e) {
        }

        return link;
    }

    @Override
    public String getBaseUrl() {
        return "mooshare";
    }

    @Override
    public String getName() {
        return "MooShare";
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
