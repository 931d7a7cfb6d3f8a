/*
 * Resolves a FileNuke link in two page fetches. It follows the href of the page's go-next link on
 * filenuke.com, then reads the name of the variable given as the player's file. The single-quoted
 * value assigned to that variable is returned, and any failure gives null.
 */
package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;

public class Filenuke implements StreamHosterIF {

	@Override
	public String getName() {
		return "FileNuke.com";
	}

	@Override
	public String getBaseUrl() {
		return "filenuke";
	}

	@Override
	public int getSpeed() {
		return 0;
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
	public Integer getWaitingTime() {
		return null;
	}

	@Override
	public String getVideoFile(String url) throws IOException {
		String link = null;
		try {
            final String response = Utils.get(url, null, null);            
            url.replace("#", "/");
            String golink = (response.split("id=\"go-next\" href=\""))[1].split("\"")[0];

            final String source = Utils.get("http://filenuke.com" + golink, null, null);
            final String varname = (source.split("file      : "))[1].split(",")[0];
            link = (source.split(varname + " = '"))[1].split("'")[0];            
        }
        catch (Throwable e)
        {
        }
        return link;
	}

}
