package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;

public class Streaminto implements StreamHosterIF {
    
    @Override
    public String getVideoFile(String url) throws IOException {
	try {
		if (!url.contains("embed")) {
		    int url_start = url.indexOf("to/") + 3;
		    int url_end = url.indexOf("/", url_start);
		    if (url_end == -1)
			url_end = url.length();
		    String vid = url.substring(url_start, url_end);
		    url = "http://streamin.to/embed-" + vid + ".html";
		}
		String source = Utils.get(url, null, null);
		String serverUrl = source.split("image: \"")[1].split("/i/")[0];
		String hash = source.split("h=")[1].split("\"")[0];
		return serverUrl + "/" + hash + "/video.mp4";
	} catch (Throwable e) {
	    return null;
	}
    }

    @Override
    public String getBaseUrl() {
	return "streamin.to";
    }

    @Override
    public String getName() {
	return "Streamin.to";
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
	return ".mp4";
    }

    @Override
    public int getSpeed() {
	return 3;
    }
}
