/*
 * Resolves a FastVideo link. getVideoFile fetches the page and collects the inputs of its last
 * form as name/value pairs. It reads the form's single-quoted post address and requests it with
 * those pairs plus Host, Origin and Referer headers. It returns the packed script from
 * "eval(function" up to the next </script>, not a video address. getUnevalLink reads the first
 * http address after "sources" from a given text. Both return null on failure.
 */
package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.message.BasicNameValuePair;

public class Fastvideo implements StreamHosterIF
{

    @Override
    public String getName()
    {
        return "FastVideo";
    }

    @Override
    public String getBaseUrl()
    {
        return "fastvideo";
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
            int vidlink_start = eval.indexOf("sources");
            vidlink_start = eval.indexOf("http", vidlink_start);
            int vidlink_end = eval.indexOf("\"", vidlink_start);
            file = eval.substring(vidlink_start, vidlink_end);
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
        String file = null;
        try
        {
            String source = Utils.get(url, null, null);
            
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            int form_start = 0;
            int form_end = 0;
            // Lowercasing makes the tag searches ignore case. It also lowercases the collected
            // names and values and the post address split out later.
            source = StringUtils.lowerCase(source);

            // lastIndexOf picks the page's last form. The end search starts from it so an earlier
            // form's </form is not used.
            form_start = source.lastIndexOf("<form");
            form_end = source.indexOf("</form", form_start);

            String form = source.substring(form_start, form_end);
            int input = 0;
            int name_start = 0;
            int name_end = 0;
            int value_start = 0;
            int value_end = 0;
            String name = "";
            String value = "";
            // The name starts 6 characters after "name" and the value 7 after "value", skipping
            // the `="`. Adding 10 moves past the current "<input" so the loop reaches the next tag
            // and ends when none is left.
            while ((input = form.indexOf("<input", input)) != -1)
            {
                name_start = form.indexOf("name", input) + 6;
                name_end = form.indexOf("\"", name_start);
                name = form.substring(name_start, name_end);
                value_start = form.indexOf("value", input) + 7;
                value_end = form.indexOf("\"", value_start);
                value = form.substring(value_start, value_end);
                input += 10;
                nameValuePairs.add(new BasicNameValuePair(name, value));
            }
            
            // Holds header names and values in alternating order; the Referer value is the page
            // URL.
            List<String> headers = new ArrayList<String>();
            headers.add("Host");
            headers.add("www.fastvideo.me");
            headers.add("Origin");
            headers.add("http://www.fastvideo.me");
            headers.add("Referer");
            headers.add(url);

            String posturl = (source.split("<form method=\"post\" action='"))[1].split("'")[0];


            source = Utils.get(posturl, nameValuePairs, headers);
            int link_start = source.indexOf("eval(function");
            if (link_start == -1)
                return null;
            int link_end = source.indexOf("</script>", link_start);
            file = source.substring(link_start, link_end);
        }
        catch (Throwable e)
        {
        }
        return file;

    }

}
