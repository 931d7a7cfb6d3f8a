package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;

public class Vidxden implements StreamHosterIF{

	@Override
	public String getName() {
		return "Vidxden";
	}

	@Override
	public String getBaseUrl() {
		return "vidxden";
	}

	@Override
	public String getVideoFile(String url) throws IOException {
		try{
			// Non-embed links are turned into an embed URL built from the text after the last
			// slash.
			if(!url.contains("embed")){
				int url_start = url.lastIndexOf("/") + 1;
				int url_end = url.length();
				String vid = url.substring(url_start,url_end);
				url = "http://www.vidxden.to/embed-"+vid+".html";
			}
			String source = Utils.get(url, null, null);
			// +7 skips "file:" and two more characters; a missing marker gives -1 + 7 = 6, which
			// the next line catches.
			int file_start = source.indexOf("file:")+7;
			if(file_start == 6)return null;
			int file_end = source.indexOf("\"",file_start);
			return source.substring(file_start, file_end);
		}catch(Throwable e){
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
		return 0;
	}
	@Override
	public String getFileExtension() {
		return null;
	}
}
