package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;

public class VodLocker implements StreamHosterIF{

	@Override
	public String getName() {
		return "VodLocker";
	}

	@Override
	public String getBaseUrl() {
		return "vodlocker";
	}

	@Override
	public String getVideoFile(String url) throws IOException {
		try {
			if(!url.contains("embed")){
				int url_start = url.lastIndexOf("/") + 1;
				int url_end = url.length();
				url = url.substring(url_start,url_end);
				url = "http://vodlocker.com/embed-"+url+"-640x360.html";
			}
			String source = Utils.get(url, null, null);
			
			int file_end = source.indexOf("v.mp4");
			// Walks back from `v.mp4` to the opening double quote. If `v.mp4` is missing, both
			// indexes are -1, so `substring(0, -1)` throws and null is returned.
			int file_start = source.lastIndexOf("\"",file_end) + 1;
			return source.substring(file_start,file_end) + "v.mp4";
		} catch (Throwable e) {
		}
		return null;
	}

	@Override
	public String getUnevalLink(String eval) {
		return null;
	}

	@Override
	public Integer getWaitingTime() {
		return null;
	}

	@Override
	public int getSpeed() {
		return 3;
	}
	@Override
	public String getFileExtension() {
		return null;
	}

}
