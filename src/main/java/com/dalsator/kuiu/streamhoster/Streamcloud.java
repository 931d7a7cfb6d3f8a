package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class Streamcloud implements StreamHosterIF {
    
    String link = null;

    @Override
    public String getVideoFile(String url) throws IOException {
	try {
		int id_start = url.indexOf(".eu/") + 4;
		int id_end = url.indexOf("/", id_start);
		String id = url.substring(id_start, id_end);
		
		int fname_start = id_end + 1;
		int fname_end = url.indexOf(".html", fname_start);
		String  fname = url.substring(fname_start, fname_end);
		
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("op", "download2"));
		nameValuePairs.add(new BasicNameValuePair("usr_login", ""));
		nameValuePairs.add(new BasicNameValuePair("id", id));
		nameValuePairs.add(new BasicNameValuePair("fname", fname));
		nameValuePairs.add(new BasicNameValuePair("referer", ""));
		nameValuePairs.add(new BasicNameValuePair("hash", ""));
		nameValuePairs.add(new BasicNameValuePair("imhuman", "Weiter zum Video"));
		
		String response = Utils.get(url, nameValuePairs, null);
		
		int link_start = response.indexOf("file:") + 7;
		if(link_start == 6) {
		    link = null;
		    return null;
		}
		int link_end = response.indexOf("\"", link_start);
		link = response.substring(link_start, link_end);
		return link;
	} catch (Throwable e) {
	    return null;
	}
    }

    @Override
    public String getBaseUrl() {
	return "streamcloud";
    }

    @Override
    public String getName() {
	return "StreamCloud";
    }

    @Override
    public Integer getWaitingTime() {
	return null;
    }

    @Override
    public String getUnevalLink(String eval) {
	return null;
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
