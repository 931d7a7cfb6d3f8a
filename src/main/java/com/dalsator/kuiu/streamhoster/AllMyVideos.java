/*
 * Turns an AllMyVideos link into a direct video address. The link is rewritten to the embed page,
 * that page is fetched, and the first "http:" address after the word "sources" is taken up to the
 * next double quote. Returns null when "sources" is absent or any step throws.
 */
package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;

public class AllMyVideos implements StreamHosterIF
{

    @Override
    public String getName()
    {
        return "AllMyVideos";
    }

    @Override
    public String getBaseUrl()
    {
        return "allmyvideos.net";
    }

    @Override
    public int getSpeed()
    {
        return 0;
    }

    @Override
    public String getUnevalLink(String eval)
    {
        return null;
    }

    @Override
    public String getFileExtension()
    {
        return null;
    }

    @Override
    public Integer getWaitingTime()
    {
        return null;
    }

    @Override
    public String getVideoFile(String url) throws IOException
    {
        String file = null;
        try
        {
            // Links that are not embed links keep only the text after the last slash, so
            // ".../abc123" becomes ".../embed-abc123-650x360.html".
            if (!url.contains("embed"))
            {
                int url_start = url.lastIndexOf("/") + 1;
                int url_end = url.length();
                url = "http://allmyvideos.net/embed-" + url.substring(url_start, url_end) + "-650x360.html";
            }
            String source = Utils.get(url, null, null);
            int file_start = source.indexOf("sources");
            if (file_start == -1) return null;
            // Only an address starting with "http:" is accepted. If none follows, indexOf gives
            // -1, substring throws, and the catch returns null.
            file_start = source.indexOf("http:", file_start);
            int file_end = source.indexOf("\"", file_start);
            file = source.substring(file_start, file_end);
        }
        catch (Throwable e)
        {
        }
        return file;
    }

}
