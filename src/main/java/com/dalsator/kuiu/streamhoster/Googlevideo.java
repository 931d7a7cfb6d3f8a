/*
 * Treats the given URL as the direct video address already. getVideoFile returns it unchanged
 * without any request, and getFileExtension reports ".mp4".
 */
package com.dalsator.kuiu.streamhoster;

import java.io.IOException;

public class Googlevideo implements StreamHosterIF
{

    @Override
    public String getName()
    {
        return "googlevideo.com";
    }

    @Override
    public String getBaseUrl()
    {
        return "google";
    }

    @Override
    public int getSpeed()
    {
        return 3;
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
        return url;
    }

}
