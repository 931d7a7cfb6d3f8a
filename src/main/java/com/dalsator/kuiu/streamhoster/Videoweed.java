package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;

import org.apache.commons.lang3.StringEscapeUtils;

public class Videoweed implements StreamHosterIF {

    @Override
    public String getFileExtension() {
        return null;
    }

    @Override
    public int getSpeed() {
        return 2;
    }

    @Override
    public String getVideoFile(String url) throws IOException {
	try {
	    String source = Utils.get(url, null, null);
		
		int key_start = source.indexOf("flashvars.filekey"); 
		if(key_start == -1) return null;
		key_start = source.indexOf("=", key_start) + 2;
		int key_end = source.indexOf("\"", key_start);
		String key = source.substring(key_start, key_end);
		if (key.contains("flashvars")) {
		    key_start = source.indexOf("var fkz");
		    if (key_start == -1) return null;
		    key_start = source.indexOf("\"", key_start) + 1;
		    key_end = source.indexOf("\"", key_start);
		    key = source.substring(key_start, key_end);
		}
		
		int file_start = source.indexOf("flashvars.file=");
		if(file_start == -1) return null;
		file_start = source.indexOf("\"", file_start) + 1;
		int file_end = source.indexOf("\"", file_start);
		String file = source.substring(file_start, file_end);
		
		String answer = Utils.get("http://www.videoweed.es/api/player.api.php?" + 
						"key=" + StringEscapeUtils.escapeHtml4(key) + 
						"&numOfErrors=0" + 
						"&pass=undefined" + 
						"&cid2=undefined" + 
						"&cid3=undefined" + 
						"&file=" + StringEscapeUtils.escapeHtml4(file) + 
						"&cid=undefined" + 
						"&user=undefined",null,null);
		
		int fileurl_start = answer.indexOf("http://");
		if (fileurl_start == -1) return null;
		int fileurl_end = answer.indexOf("&title", fileurl_start);
		return answer.substring(fileurl_start, fileurl_end);
	} catch (Throwable e) {
	    return null;
	}
    }

    @Override
    public String getBaseUrl() {
        return "videoweed";
    }
    
    @Override
    public String getName() {
        return "Videoweed";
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
