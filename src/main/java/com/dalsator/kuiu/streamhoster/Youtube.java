package com.dalsator.kuiu.streamhoster;

import java.io.IOException;

public class Youtube implements StreamHosterIF{

	@Override
	public String getName() {
		return "Youtube Trailer";
	}

	@Override
	public String getBaseUrl() {
		return "youtube.com";
	}

	@Override
	public String getVideoFile(String url) throws IOException {

		// Embed URLs become watch URLs with everything after "embed/", query included; other URLs
		// come back unchanged, with no request made.
		if(url.contains("embed/"))return "https://www.youtube.com/watch?v="+url.split("embed/")[1];
		else return url;
		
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
