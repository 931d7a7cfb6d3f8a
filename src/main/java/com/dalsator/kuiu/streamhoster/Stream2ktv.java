package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;

public class Stream2ktv implements StreamHosterIF  {

    @Override
    public String getVideoFile(String url) throws IOException {
	try {
	    return Utils.get(url, null, null).split("file\":\"")[1].split("\"")[0].replace("\\", "");
	} catch (Throwable e) {
	    return null;
	}
    }

    @Override
    public String getBaseUrl() {
	return "stream2k.tv";
    }

    @Override
    public String getName() {
	return "Stream2k";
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
	return 2;
    }

}
