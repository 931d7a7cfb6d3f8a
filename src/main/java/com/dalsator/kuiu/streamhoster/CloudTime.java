/*
 * Resolves a CloudTime page in two requests. First the page is fetched and its flashvars.file and
 * flashvars.filekey values are read. The key is then URL-encoded, both values are placed in a
 * player API query, and the reply is matched for the first http(s) address ending in .avi, .flv,
 * .mkv or .mp4. Any failure, including a missing flashvars marker, yields null.
 */
package com.dalsator.kuiu.streamhoster;

import android.util.Log;

import com.dalsator.kuiu.Regex;
import com.dalsator.kuiu.Utils;

import java.io.IOException;
import java.net.URLEncoder;

public class CloudTime implements StreamHosterIF
{

    @Override
    public String getName()
    {
        return "CloudTime";
    }

    @Override
    public String getBaseUrl()
    {
        return "cloudtime.to";
    }

    @Override
    public int getSpeed()
    {
        return 1;
    }

    @Override
    public String getUnevalLink(String eval)
    {
        return null;
    }

    @Override
    public String getFileExtension()
    {
        return ".flv";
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
            String source = Utils.get(url, null, null);
            String file = source.split("flashvars.file=\"")[1].split("\"")[0];
            String filekey = source.split("flashvars.filekey=\"")[1].split("\"")[0];
            // Only the key is percent-encoded as UTF-8 before going into the query string; the
            // file value is inserted as read.
            String key = URLEncoder.encode(filekey, "UTF-8");
            url = "http://www.cloudtime.to/api/player.api.php?pass=undefined&cid3=undefined&numOfErrors=0&user=undefined&file=" + file + "&key=" + key + "&cid=undefined&cid2=undefined";

            String answer = Utils.get(url, null, null);
            finallink = new Regex(answer, "(\"|\\'|=)(https?://[^<>\"\\']*?\\.(avi|flv|mkv|mp4))(\"|\\'|&)").getMatch(1);

            Log.d("CloudTime", finallink);
        }
        catch (Throwable e)
        {
            finallink = null;
        }

        return finallink;
    }

}
