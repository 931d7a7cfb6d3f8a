/*
 * Loads an openload page and returns the src of the first `<source type="video/mp4" src="...">`
 * tag, up to the closing double quote. A page without that tag, or a failed request, gives null.
 */
package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;

public class Openload implements StreamHosterIF {

    @Override
    public String getVideoFile(String url) throws IOException {
        String link = null;

        try {
            String[] vidsrcsplit = Utils.get(url, null, null).split(
                    "<source type=\"video/mp4\" src=\"");

            String[] vidsrcurl = vidsrcsplit[1].split("\"");
            link = vidsrcurl[0];

        } catch (Throwable e) {
        }

        return link;
    }

    @Override
    public String getBaseUrl() {
        return "openload.co";
    }

    @Override
    public String getName() {
        return "Openload";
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
