/*
 * Resolves a promptfile page in two requests. The first reads the hidden chash input. The second
 * sends chash back and yields a page holding the file link and a title. The link is rebuilt from
 * the `url: '...'` value, and the title's extension is kept in the instance for getFileExtension,
 * which should be called after getVideoFile.
 */
package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class Promptfile implements StreamHosterIF {

    /**
     * Set by getVideoFile when the title has an extension. Otherwise it keeps its previous value,
     * and getFileExtension fills it with ".flv" once it is null.
     */
    private String fileextension;

    @Override
    public String getVideoFile(String url) throws IOException {
        String link = null;

        try {
            String chash = Utils.get(url, null, null).split("name=\"chash\" value=\"")[1].split("\"")[0];

            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("chash", chash));

            // The same URL is requested again with the chash pair. Only the second response holds
            // the video link.
            String source = Utils.get(url, nameValuePairs, null);

            try {
                // The extension is the second dot-separated piece of the title, so
                // title="clip.mp4" gives ".mp4". A missing title is caught here so the link can
                // still be read.
                fileextension = "." + source.split("title=\"")[1].split("\"")[0].split("\\.")[1];
            } catch (Throwable e) {
            }

            // The split removes the promptfile prefix, so it is put back. link is the full URL up to
            // the closing single quote.
            link = "http://www.promptfile.com/file/" + source.split("url: 'http://www.promptfile.com/file/")[1].split("'")[0];

        } catch (Throwable e) {
        }

        return link;
    }

    @Override
    public String getBaseUrl() {
        return "promptfile.com";
    }

    @Override
    public String getName() {
        return "Promptfile";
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
        // The ".flv" default is stored, not just returned. After that it stays until a later
        // getVideoFile finds a title extension.
        if (fileextension == null) {
            fileextension = ".flv";
        }
        return fileextension;
    }

    @Override
    public int getSpeed() {
        return 3;
    }
}
