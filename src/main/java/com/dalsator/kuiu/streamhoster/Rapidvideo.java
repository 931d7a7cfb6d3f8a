/*
 * Turns a rapidvideo link into the packed player script from the 720x420 embed page. getVideoFile
 * returns that script text, from the first "eval" up to "</script>", instead of a URL.
 * getUnevalLink then extracts the http address after "file:" from text given to it. Both methods
 * return null on any failure.
 */
package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;

public class Rapidvideo implements StreamHosterIF {

	public Rapidvideo(){

	}

	@Override
	public String getFileExtension() {
		return null;
	}

	@Override
	public int getSpeed() {
		return 0;
	}

	@Override
	public String getVideoFile(String url) throws IOException {
		String result = null;
		try {
			int id_start = url.indexOf("rapidvideo");
			id_start = url.indexOf("/", id_start) + 1;
			int id_end = url.indexOf("/", id_start);

			if (id_end == -1) {
				id_end = url.length();
			}

			String id = url.substring(id_start, id_end);

			String source = Utils.get("http://rapidvideo.ws/embed-" + id + "-720x420.html", null, null);

			int link_start = source.indexOf("eval");

			if (link_start != -1) {
				int link_end = source.indexOf("</script>", link_start);
				result = source.substring(link_start, link_end);
			}

		} catch (Throwable e) {
		}

		return result;
	}

	@Override
	public String getBaseUrl() {
		return "rapidvideo";
	}

	@Override
	public String getName() {
		return "rapidvideo";
	}

	@Override
	public Integer getWaitingTime() {
		return null;
	}

	@Override
	public String getUnevalLink(String eval) {
		String link = null;
		try {
			// The link runs from the first "http" after "file:" up to the next double quote. If no
			// quote follows, substring throws and the result is null.
			int vidlink_start = eval.indexOf("file:");
			vidlink_start = eval.indexOf("http", vidlink_start);
			int vidlink_end = eval.indexOf("\"", vidlink_start);

			link = eval.substring(vidlink_start, vidlink_end);
		} catch (Throwable e) {
		}

		return link;
	}

}
