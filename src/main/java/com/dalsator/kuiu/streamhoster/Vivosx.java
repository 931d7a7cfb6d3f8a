/*
 * Loads a Vivo.sx page through `Utils.getWithCookie`, collects the name/value pairs of every input
 * in the page's last form, and requests the same URL again with those pairs. From the reply it
 * returns the first `http…` text after the marker `stream-content`, up to the next double quote.
 * It returns null when the marker is missing or any step throws. The result is also kept in the
 * `link` field.
 */
package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.message.BasicNameValuePair;

public class Vivosx implements StreamHosterIF{

	@Override
	public String getName() {
		return "Vivo.SX";
	}

	@Override
	public String getBaseUrl() {
		return "vivo.sx";
	}
	
	String link = null;
	@Override
	public String getVideoFile(String url) throws IOException {
		try{
			String source = Utils.getWithCookie(url);
			int form_start = StringUtils.lowerCase(source).lastIndexOf("<form");
			int form_end = StringUtils.lowerCase(source).indexOf("</form",form_start);
			String form = source.substring(form_start,form_end);
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			int input = 0;
			while((input = form.indexOf("<input",input)) != -1 ){
				// Adding 6 skips `name="` and adding 7 skips `value="`. Inputs lacking either
				// attribute make substring throw, which returns null.
				int name_start = form.indexOf("name",input)+6;
				int name_end = form.indexOf("\"",name_start);
				String name = form.substring(name_start, name_end);
				
				int value_start = form.indexOf("value",input)+7;
				int value_end = form.indexOf("\"",value_start);
				String value = form.substring(value_start, value_end);
				
				input+=10;
				nameValuePairs.add(new BasicNameValuePair(name,value));
			}
			
			String answer = Utils.get(url, nameValuePairs,null);
			int file_start = answer.indexOf("stream-content");
			if(file_start == -1){
				link = null;
			}else{
				// Takes the first URL after the marker, on the assumption that it ends at the
				// closing double quote.
				file_start = answer.indexOf("http",file_start);
				int file_end = answer.indexOf("\"",file_start);
				link = answer.substring(file_start, file_end);
			}
			return link;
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
		return 3;
	}
	@Override
	public String getFileExtension() {
		return null;
	}
}
