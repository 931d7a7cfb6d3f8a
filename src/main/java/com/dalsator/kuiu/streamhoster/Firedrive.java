/*
 * Resolves a Firedrive page in two requests. The value of the confirm field is read and sent back
 * to the same URL, cut before any single quote, as a confirm pair. The single-quoted href after
 * "fd_vid_btm_download" in the reply is returned. The result is null when either marker is missing
 * or a step throws.
 */
package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class Firedrive implements StreamHosterIF
{

    @Override
    public String getName()
    {
        return "FireDrive";
    }

    @Override
    public String getBaseUrl()
    {
        return "firedrive";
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
            String source = Utils.get(url, null, null);
            
            int confirm_start = source.indexOf("name=\"confirm\"");
            if (confirm_start == -1)
                return null;
            
            // Adding 7 skips `value="`, so `name="confirm" value="xyz"` gives xyz.
            confirm_start = source.indexOf("value", confirm_start)+7;
            int confirm_end = source.indexOf("\"", confirm_start);
            String confirm = source.substring(confirm_start, confirm_end);

            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("confirm", confirm));

            if (url.contains("'"))
            {
                url = url.substring(0, url.indexOf("'"));
            }

            source = Utils.get(url, nameValuePairs, null);
            int file_start = source.indexOf("fd_vid_btm_download");
            if (file_start == -1)
                return null;
            // Adding 6 skips `href='`. If "href=" is absent, -1 + 6 = 5 is caught by the next
            // check.
            file_start = source.indexOf("href=", file_start);
            file_start += 6;
            if (file_start == 5)
                return null;
            final int file_end = source.indexOf("'", file_start);
            file = source.substring(file_start, file_end);
        }
        catch (Throwable e)
        {
        }
        return file;
    }

}
