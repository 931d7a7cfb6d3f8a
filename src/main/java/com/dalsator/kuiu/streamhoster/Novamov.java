/*
 * Resolves a novamov page to a video URL. It reads the quoted flashvars.file and flashvars.filekey
 * values from the page, sends them to the hoster's player API, and returns the text between "url="
 * and "&title=". Any missing marker makes an array index throw, and the result is null. Downloads
 * are labelled ".flv".
 */
package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;

public class Novamov implements StreamHosterIF {

    @Override
    public String getVideoFile(String url) throws IOException {
        String link = null;

        try {
            // load source
            String source = Utils.get(url, null, null);
            // Each value is the text after its quoted marker up to the next double quote. The page
            // is split twice because each marker is searched in the whole source.
            String[] filesplit = source.split("flashvars.file=\"");
            String[] file = filesplit[1].split("\"");
            filesplit = source.split("flashvars.filekey=\"");
            String[] key = filesplit[1].split("\"");

            String api_url = "http://www.novamov.com/api/player.api.php?numOfErrors=0&user=undefined&pass=undefined&file="
                    + file[0] + "&cid=1&key=" + key[0] + "&cid2=undefined&cid3=undefined";

            source = Utils.get(api_url, null, null);
            // If the reply has no "&title=", the link is the whole rest after the first "url=".
            filesplit = source.split("url=");
            String[] videofileurlsplit = filesplit[1].split("&title=");

            link = videofileurlsplit[0];

        } catch (Throwable e) {
        }

        return link;

    }

    @Override
    public String getBaseUrl() {
        return "novamov.com";
    }

    @Override
    public String getName() {
        return "Novamov";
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
        return 1;
    }
}
