/*
 * Rewrites a letwatch.us link to its embed page and returns either the double-quoted text after
 * `file:` or, when that is absent, the page's first `eval` script. `getUnevalLink` then searches
 * such script text for a quoted media URL. It reports `.flv` as the file extension.
 */
package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Regex;
import com.dalsator.kuiu.Utils;

import java.io.IOException;

public class letwatchus implements StreamHosterIF {

	@Override
	public String getName() {
		return "letwatch.us";
	}

	@Override
	public String getBaseUrl() {
		return "letwatch.us";
	}

	@Override
	public String getVideoFile(String url) throws IOException {

		try{
			if(!url.contains("embed")){
				int url_start = url.lastIndexOf("/") + 1;
				int url_end = url.length();
				String vid = url.substring(url_start,url_end);
				url = "http://letwatch.us/embed-"+vid+".html";
			}
			String source = Utils.get(url, null, null);
			// Adding 6 skips `file:"`, with no space. A result of 5 means `file:` was not found.
			int file_start = source.indexOf("file:")+6;
			// Rebuilds the script text from the first `eval` up to the next `</script>`. If there
			// is no `eval`, index 1 is out of range and null is returned.
			if(file_start == 5)  return "eval"+source.split("eval")[1].split("</script>")[0];
			int file_end = source.indexOf("\"",file_start);
			return source.substring(file_start, file_end);
		}catch(Throwable e){
		}
		return null;
	}

	@Override
	public String getUnevalLink(String eval) {
		
		// Group 1 is a single- or double-quoted http(s) URL ending in `.avi`, `.flv`, `.mkv` or
		// `.mp4`, without quotes or angle brackets inside.
		return new Regex(eval, "(\"|\\')(https?://[^<>\"\\']*?\\.(avi|flv|mkv|mp4))(\"|\\')").getMatch(1);	
	}
	@Override
	public String getFileExtension() {
		return ".flv";
	}

	@Override
	public Integer getWaitingTime() {
		return null;
	}

	@Override
	public int getSpeed() {
		return 0;
	}

}
