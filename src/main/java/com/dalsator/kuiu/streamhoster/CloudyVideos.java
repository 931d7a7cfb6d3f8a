/*
 * Resolves a CloudyVideos link in four steps. The video page is fetched and every input of its
 * first form is collected as a name/value pair. After a 3-second timer delay, those pairs are sent
 * back to the same URL through Utils.get. The first http(s) address ending in .avi, .flv, .mkv or
 * .mp4 in the reply is the result. The calling thread spins on link_ready until the timer thread
 * has run, so a call takes at least the delay. getUnevalLink separately reads a src param value
 * from a given text.
 */
package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Regex;
import com.dalsator.kuiu.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.message.BasicNameValuePair;

public class CloudyVideos implements StreamHosterIF
{
    /**
     * Set true by the timer task after its request, including after an IOException. It is volatile
     * so the spinning caller thread sees the write.
     */
    volatile boolean link_ready = false;
    /**
     * Written by the timer thread and read by getVideoFile once link_ready is true. It is a field,
     * so every call on the same instance shares it.
     */
    String file;
    @Override
    public String getName()
    {
        return "CloudyVideos";
    }

    @Override
    public String getBaseUrl()
    {
        return "cloudyvideos";
    }

    @Override
    public int getSpeed()
    {
        return 3;
    }

    @Override
    public String getUnevalLink(String eval)
    {
        String file = null;
        try
        {
            file = eval.split("param name=\"src\"value=\"")[1].split("\"")[0];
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
        String finallink = null;

        try
        {
            if (url.contains("embed"))
            {
                String vidid = url.split("-")[1];
                url = "http://cloudyvideos.com/" + vidid;
            }
            String source = Utils.get(url, null, null);            
            
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            int form_start = 0;
            int form_end = 0;
            // Lowercasing lets the tag search ignore case, but the names and values sent back are
            // lowercased as well.
            source = StringUtils.lowerCase(source);
            form_start = source.indexOf("<form");
            form_end = source.indexOf("</form");
            String form = source.substring(form_start, form_end);
            int input = 0;
            int name_start = 0;
            int name_end = 0;
            int value_start = 0;
            int value_end = 0;
            String name = "";
            String value = "";
            // Each name starts 6 characters after "name" (skipping `name="`) and each value 7
            // after "value" (skipping `value="`). Adding 10 moves past the current "<input" so the
            // next search finds the following tag.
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
            //Timer waits before posting the form, so the link comes up
            link_ready = false;    	        
	        final String finalUrl = url;
	        Timer timerwait = new Timer();
	        timerwait.schedule(new TimerTask() {		
				
				@Override
				public void run() {
					String lclsource;
					link_ready = false;
					try {
						lclsource = Utils.get(finalUrl, nameValuePairs, null);						
						file = new Regex(lclsource, "(\"|\\')(https?://[^<>\"\\']*?\\.(avi|flv|mkv|mp4))(\"|\\')").getMatch(1);				        
					} catch (IOException e) {						
						e.printStackTrace();
					}		        
					link_ready = true;				
				}
			}, 3000);
	        // Blocks the caller until the timer task sets link_ready after its request ends.
	        while (link_ready==false) {
	        	//busy waiting till link comes up
	        }
            finallink = file;
           	        
        }
        catch (Throwable e)
        {
        }

        return finallink;
    }

}
