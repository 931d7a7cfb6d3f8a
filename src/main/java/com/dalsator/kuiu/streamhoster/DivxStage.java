package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;

import org.apache.commons.lang3.StringEscapeUtils;

public class DivxStage implements StreamHosterIF
{

    @Override
    public String getName()
    {
        return "DivXStage";
    }

    @Override
    public String getBaseUrl()
    {
        return "divxstage";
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
            // Non-embed links take the id after "video/". When that is absent, indexOf gives -1
            // and -1 + 6 = 5, so the id is read after "v=" instead. Both ".../video/abc" and
            // "...?v=abc" give "abc", kept to the end of the URL.
            if (!url.contains("/embed"))
            {
                int url_start = url.indexOf("video/") + 6;
                if (url_start == 5)
                {
                    url_start = url.indexOf("v=") + 2;
                }
                String vid = url.substring(url_start);
                url = "http://embed.divxstage.to/embed.php?&width=653&height=438&v=" + vid;
            }
            file = fetchFromPlayerApi(url);
        }
        catch (final Throwable e)
        {
        }
        return file;
    }

    @SuppressWarnings("deprecation")
    private String fetchFromPlayerApi(String url) throws IOException
    {
        final String source = Utils.get(url, null, null);
        int key_start = source.indexOf("flashvars.filekey");
        if (key_start == -1)
        {
            return null;
        }
        // Skips "=" and the next character, the opening quote, so `flashvars.filekey="k1"` yields
        // k1.
        key_start = source.indexOf("=", key_start) + 2;
        int key_end = source.indexOf("\"", key_start);
        String key = source.substring(key_start, key_end);
        // When the key is not a quoted literal, the quote search runs into later script and the
        // captured text contains "flashvars". In that case the key is read instead from the quoted
        // value of "var fkz".
        if (key.contains("flashvars"))
        {
            key_start = source.indexOf("var fkz");
            if (key_start == -1) return null;
            key_start = source.indexOf("\"", key_start) + 1;
            key_end = source.indexOf("\"", key_start);
            key = source.substring(key_start, key_end);
        }

        // The file id is the quoted value after "flashvars.file=", read the same way as the key.
        int file_start = source.indexOf("flashvars.file=");
        file_start = source.indexOf("\"", file_start) + 1;
        int file_end = source.indexOf("\"", file_start);
        String file = source.substring(file_start, file_end);

        // Key and file are escaped with escapeHtml4, not URL-encoded, before being placed in the
        // query.
        final String apiurl = "http://www.divxstage.to/api/player.api.php?key=" + StringEscapeUtils.escapeHtml4(key) + "&numOfErrors=0&pass=undefined&cid2=undefined&cid3=undefined&file=" + StringEscapeUtils.escapeHtml4(file) + "&cid=1&user=undefined";
        final String answer = Utils.get(apiurl, null, null);

        final int fileurl_start = answer.indexOf("http://");
        if (fileurl_start == -1)
        {
            return null;
        }
        // If "&title" is missing, indexOf gives -1 and substring throws. getVideoFile turns that
        // into null.
        final int fileurl_end = answer.indexOf("&title", fileurl_start);
        return answer.substring(fileurl_start, fileurl_end);
    }

}
