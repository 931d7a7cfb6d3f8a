/*
 * Works in two steps that each return null on a missing marker or an exception. getVideoFile
 * fetches the page and returns the script text from the first "eval" up to the next </script>,
 * without decoding it. getUnevalLink reads the first double-quoted value after "file:" from a
 * given text.
 */
package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;

public class HostingBulk implements StreamHosterIF
{

    @Override
    public String getName()
    {
        return "HostingBulk";
    }

    @Override
    public String getBaseUrl()
    {
        return "hostingbulk";
    }

    @Override
    public int getSpeed()
    {
        return 0;
    }

    @Override
    public String getUnevalLink(String eval)
    {
        String file = null;
        try
        {
            int link_start = eval.indexOf("file:");
            link_start = eval.indexOf("\"", link_start) + 1;
            int link_end = eval.indexOf("\"", link_start);
            file = eval.substring(link_start, link_end);
        }
        catch (Throwable e)
        {
        }

        return file;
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
        try
        {                
                    String source = Utils.get(url, null, null);
                    // Matches the first "eval" anywhere in the page, not only at the start of a
                    // script.
                    int file_start = source.indexOf("eval");
                    if (file_start == -1) return null;
                    int file_end = source.indexOf("</script>", file_start);
                    return source.substring(file_start, file_end);
                
            }
        
        
        catch (Throwable e)
        {
        }
        return null;
    }

}
