/*
 * Turns a FastStream link into a direct video address. The link is rewritten to the embed page,
 * that page is fetched, and the value after the first "file:" is read up to the next double quote.
 * Returns null when "file:" is missing or a step throws.
 */
package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;

public class Faststream implements StreamHosterIF
{

    @Override
    public String getName()
    {
        return "FastStream";
    }

    @Override
    public String getBaseUrl()
    {
        return "faststream";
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
        String finallink = null;

        try
        {
        if (!url.contains("embed"))
        {
            int url_start = url.lastIndexOf("/") + 1;
            int url_end = url.length();
            url = "http://faststream.in/embed-" + url.substring(url_start, url_end) + "-650x400.html";
        }
        final String source = Utils.get(url, null, null);
        // Adding 7 skips `file: "`. A missing marker gives -1 + 7 = 6, the not-found value tested
        // next.
        int file_start = source.indexOf("file:") + 7;
        if (file_start == 6)
            return null;
        int file_end = source.indexOf("\"", file_start);
        finallink = source.substring(file_start, file_end);
        }
        catch (Throwable e)
        {
        }
        return finallink;
    }

}
