package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;

public class Streamitto implements StreamHosterIF  {

    @Override
    public String getVideoFile(String url) throws IOException {
	try {
		String id = url.split("streamit")[1].split("/")[1].split("/")[0];
		String source = Utils.getWithHost("http://streamit.to/plugins/mediaplayer/site/_embed.php?u=" + id, "streamit.to");
		int link_start = source.indexOf(url + "?download_token=");
		int link_end = source.indexOf("\"", link_start);
		return source.substring(link_start, link_end);
	} catch (Throwable e) {
	    return null;
	}
    }

    @Override
    public String getBaseUrl() {
	return "streamit.to";
    }

    @Override
    public String getName() {
	return "Streamit";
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
