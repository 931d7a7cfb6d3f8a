package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;

public class Videohub implements StreamHosterIF {

    @Override
    public String getVideoFile(String url) throws IOException {
	try {
		//derive VideoHub ID from given URL;
		String id = url.substring(url.indexOf("Id="), url.length());
		String source = Utils.get("http://videohub.ws/videos.php?" + id, null, null);
		//Get the player .swf url and the file from the SWFObject setup
		int link_start = source.indexOf("new SWFObject");
		if (link_start == -1) return null;
		link_start = source.indexOf("'", link_start) + 1;
		int link_end = source.indexOf("'", link_start);
		String link = source.substring(link_start, link_end);
		int file_start = source.indexOf("'file'", link_end) + 6;
		file_start = source.indexOf("'", file_start) + 1;
		int file_end = source.indexOf("'", file_start);
		String file = source.substring(file_start, file_end);
		return link + "?skin=beelden.zip&file=" + file + "&plugins=hd-2&bufferlength=5";
	} catch (Throwable e) {
	    return null;
	}
    }

    @Override
    public String getBaseUrl() {
	return "videohub";
    }

    @Override
    public String getName() {
	return "VideoHub (FlashFox)";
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
	return 0;
    }

}
