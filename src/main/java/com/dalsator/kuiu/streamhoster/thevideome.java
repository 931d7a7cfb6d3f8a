/*
 * Builds a thevideo.me embed URL and returns either the page's last packed script or, when there
 * is none, the first quoted media URL found by regex. `getUnevalLink` reads the single-quoted
 * value after `file: '` from the text it is given. Any exception yields null.
 */
package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Regex;
import com.dalsator.kuiu.Utils;

import java.io.IOException;

public class thevideome implements StreamHosterIF {

	@Override
	public String getName() {
		return "theVideo.me";
	}

	@Override
	public String getBaseUrl() {
		return "thevideo.me";
	}

	@Override
	public String getVideoFile(String url) throws IOException {
		String result = null;
		try {
			if (!url.contains("embed")) {
				int url_start = url.indexOf("me/") + 3;
				int url_end = url.indexOf("/", url_start);
				if (url_end == -1)
					url_end = url.length();
				String vid = url.substring(url_start, url_end);
				url = "http://www.thevideo.me/embed-" + vid + ".html";
			}
			String source = Utils.get(url, null, null);
			int file_start = source.lastIndexOf("eval(function");
			if (file_start == -1)
				result = new Regex(source,
						"(\"|\\')(https?://[^<>\"\\']*?\\.(avi|flv|mkv|mp4))(\"|\\')")
						.getMatch(1);
			else {
				// Adding 12, the length of `split('|')))`, keeps those closing characters in the
				// returned script. If that marker is missing, indexOf returns -1, making the end
				// index 11, and substring throws.
				int file_end = source.indexOf("split('|')))", file_start) + 12;
				result = source.substring(file_start, file_end);
			}
			return result;

		} catch (Throwable e) {
		}
		return null;
	}

	@Override
	public String getUnevalLink(String eval) {
		try {
			// Index 1 is the text after the first `file: '`. Without it, the array index throws
			// and null is returned.
			return eval.split("file: '")[1].split("'")[0];
		} catch (Throwable e) {
		}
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
