/*
 * Resolves an ilook page link to a direct video URL by loading the site's embed page and reading
 * the quoted value after the first `file: "` marker. Page links are first turned into embed links
 * from the path segment after "ilook". Any failure while parsing or fetching ends in a null
 * result, and downloads are labelled ".mp4".
 */
package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;

public class Ilook implements StreamHosterIF {

    @Override
    public String getVideoFile(String url) throws IOException {
        String link = null;

        try {
            if (!url.contains("_embed.php?u=")) {
                String[] urlsplit = url.split("ilook");
                urlsplit = urlsplit[1].split("/");
                urlsplit = urlsplit[1].split("/");
                String vid = urlsplit[0];
                url = "http://ilook.to/plugins/mediaplayer/site/_embed.php?u=" + vid;
            }
            String source = Utils.get(url, null, null);
            // The link is everything between the first `file: "` and the next double quote. A page
            // without the marker makes index 1 throw, and the catch returns null.
            String[] videofilesplit = source.split("file: \"");
            String[] videofileurlsplit = videofilesplit[1].split("\"");
            link = videofileurlsplit[0];
        } catch (Throwable e) {
        }

        return link;
    }

    @Override
    public String getBaseUrl() {
        return "ilook";
    }

    @Override
    public String getName() {
        return "iLook";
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
        return ".mp4";
    }

    @Override
    public int getSpeed() {
        return 3;
    }
}
