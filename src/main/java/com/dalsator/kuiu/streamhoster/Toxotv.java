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

public class Toxotv implements StreamHosterIF  {
    String file;
    volatile boolean link_ready = false;

    @Override
    public String getVideoFile(final String url) throws IOException {
	try {
		String source = Utils.get(url, null, null);
		final List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		// markers are searched in a lowercased copy; names and values are cut from the page as is
		String lowersource = StringUtils.lowerCase(source);
		int form_start = lowersource.indexOf(StringUtils.lowerCase("<form method=\"post\" action='" + url + "'>"));
		int form_end = lowersource.indexOf("</form", form_start);
		String form = source.substring(form_start, form_end);
		String lowerform = lowersource.substring(form_start, form_end);
		int input = 0;
		while ((input = lowerform.indexOf("<input", input)) != -1) {
		    int name_start = lowerform.indexOf("name", input) + 6;
		    int name_end = form.indexOf("\"", name_start);
		    String name = form.substring(name_start, name_end);
		    int value_start = lowerform.indexOf("value", input) + 7;
		    int value_end = form.indexOf("\"", value_start);
		    String value = form.substring(value_start, value_end);
		    input = input + 10;
		    nameValuePairs.add(new BasicNameValuePair(name, value));
		}
		link_ready = false;
		Timer timerwait = new Timer();
		timerwait.schedule(new TimerTask() {
		    String lclsource;

		    @Override
		    public void run() {
			link_ready = false;
			lclsource = null;
			try {
			    lclsource = Utils.get(url,nameValuePairs, null);
			} catch (IOException e) {
			    e.printStackTrace();
			}
			try {
			    file = "eval" + lclsource.split("eval")[1].split("</script>")[0];
			} catch (Throwable e) {
			    file = null;
			}
			link_ready = true;
		    }
		}, 5000);
		// busy-wait until the delayed form post has finished
		while (!link_ready)
		    ;
		return file;
	} catch (Throwable e) {
	    return null;
	}
    }

    @Override
    public String getBaseUrl() {
	return "toxo.tv";
    }

    @Override
    public String getName() {
	return "Toxo";
    }

    @Override
    public Integer getWaitingTime() {
	return null;
    }

    @Override
    public String getUnevalLink(String eval) {
	try {
		return  new Regex(eval, "(\"|\\')(https?://[^<>\"\\']*?\\.(avi|flv|mkv|mp4))(\"|\\')").getMatch(1);
	} catch (Throwable e) {
	    return null;
	}
    }

    @Override
    public String getFileExtension() {
	return null;
    }

    @Override
    public int getSpeed() {
	return 3;
    }

}
