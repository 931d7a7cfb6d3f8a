/*
 * Returns the text between the `url240` key and the following `?extra` in a vk.com page. It
 * returns null if the key is missing or extraction throws.
 */
package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;

public class Vk implements StreamHosterIF{

	@Override
	public String getName() {
		return "vk.com";
	}

	@Override
	public String getBaseUrl() {
		return "vk.com";
	}

	@Override
	public String getVideoFile(String url) throws IOException {
		try {
			String source = Utils.get(url, null, null);
			int file_start = source.indexOf("url240");
			if(file_start == -1) return null;
			// Skips the six-letter key plus one more character, so the result starts just after
			// that character.
			file_start+=7;
			int file_end = source.indexOf("?extra",file_start);
			return source.substring(file_start,file_end);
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
	public String getFileExtension() {
		return null;
	}

	@Override
	public int getSpeed() {
		return 0;
	}

}
