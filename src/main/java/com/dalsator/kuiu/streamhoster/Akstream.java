/*
 * Resolves an Akstream link to a direct video address. The last path segment of the given URL is
 * used as the video id, the embed page for that id is fetched, and the src of its first source tag
 * is returned. Any failure yields null.
 */
package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;

public class Akstream implements StreamHosterIF
{

    @Override
    public String getName()
    {
        return "Akstream";
    }

    @Override
    public String getBaseUrl()
    {
        return "akstream.net";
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
        return ".mp4";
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
            String[] id_array = url.split("/");
            String id = id_array[id_array.length - 1];
            String source = Utils.get("http://akstream.net/embed.php?v=" + id, null, null);
            file = source.split("<source src=\"")[1].split("\"")[0];
        }
        catch (Throwable e)
        {
        }
        return file;
    }

}
