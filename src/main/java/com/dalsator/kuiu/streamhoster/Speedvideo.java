package com.dalsator.kuiu.streamhoster;

import android.util.Base64;

import com.dalsator.kuiu.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class Speedvideo implements StreamHosterIF{

    @Override
    public String getFileExtension() {
	return ".mp4";
    }

    @Override
    public int getSpeed() {
	return 2;
    }

    @Override
    public String getVideoFile(String url) throws IOException {
	try {
		int id_start = url.indexOf("speedvideo");
		id_start = url.indexOf("/", id_start) + 1;
		int id_end = url.indexOf("/", id_start);
		if(id_end == -1) id_end = url.length();
		String id = url.substring(id_start, id_end);
		String source = Utils.get("http://speedvideo.net/embed-" + id + ".html", null, null);
		String base64 = source.split("var linkfile =\"")[1].split("\"")[0];
		String offsetVar = source.split("base64_decode\\(linkfile, ")[1].split("\\)")[0];
		int offset = Integer.valueOf(source.split(offsetVar+" = ")[1].split(";")[0]);
		return decode(base64, offset);
	} catch (Throwable t){
		t.printStackTrace();
		return null;
	}
    }
    
    @Override
    public String getBaseUrl() {
	return "speedvideo";
    }
    
    private String decode(String base64, int offset) throws UnsupportedEncodingException {
	String base = base64.substring(0, offset) + base64.substring(offset + 10);
	byte[] bytes = Base64.decode(base, Base64.DEFAULT);
	return new String(bytes, "UTF-8");
    }

    @Override
    public String getName() {
	return "Speedvideo";
    }

    @Override
    public Integer getWaitingTime() {
	return null;
    }

    @Override
    public String getUnevalLink(String eval) {
	return null;
    }

}
