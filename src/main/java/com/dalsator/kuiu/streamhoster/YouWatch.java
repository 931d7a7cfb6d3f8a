/*
 * Converts an embed link into the plain page URL, then resubmits that page's last form after an
 * 11-second pause, sending Host, Origin and Referer headers. From the reply it returns the first
 * `eval` script, cut off at its last closing parenthesis. `getUnevalLink` then takes the first
 * `http` URL after `file:` out of that script text.
 */
package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.message.BasicNameValuePair;

public class YouWatch implements StreamHosterIF {
	@Override
	public String getName() {
		return "YouWatch";
	}

	@Override
	public String getBaseUrl() {
		return "youwatch";
	}

	@Override
	public String getVideoFile(String url) throws IOException {
		try{
			if(url.contains("embed")){
				String id = url.split("-")[1];
				url = "http://youwatch.org/"+id;
			}
			String source = Utils.get(url, null, null);
			int form_start = StringUtils.lowerCase(source).lastIndexOf("<form");
			int form_end = StringUtils.lowerCase(source).indexOf("</form",form_start);
			String form = source.substring(form_start,form_end);
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			int input = 0;
			while((input = form.indexOf("<input",input)) != -1 ){
				int name_start = form.indexOf("name",input)+6;
				int name_end = form.indexOf("\"",name_start);
				String name = form.substring(name_start, name_end);
				
				int value_start = form.indexOf("value",input)+7;
				int value_end = form.indexOf("\"",value_start);
				String value = form.substring(value_start, value_end);
				
				input+=10;
				nameValuePairs.add(new BasicNameValuePair(name,value));
			}
			List<String> headers = new ArrayList<String>();
			headers.add("Host");
			headers.add("youwatch.org");
			
			headers.add("Origin");
			headers.add("http://youwatch.org");
			
			headers.add("Referer");
			headers.add(url);
			// The same request is only repeated after this pause. The interrupt it can raise is
			// caught below and turns into null.
			Thread.sleep(11000);
			String answer = Utils.get(url, nameValuePairs, headers);
			
			int eval_start = answer.indexOf("eval");
			if(eval_start == -1)return null;
			int eval_end = answer.indexOf("</script>",eval_start);
			String eval = answer.substring(eval_start,eval_end);
			// Drops anything after the script's final `)` before `</script>`, such as a trailing
			// semicolon.
			eval_end = eval.lastIndexOf(")")+1;
			return eval.substring(0,eval_end);
			
			
		}catch(Throwable e){
		}
		return null;
	}

	private String sourcelink;
	private volatile boolean link_ready = false;

	@Override
	public String getUnevalLink(String eval) {
		try{
			int file_start = eval.indexOf("file:");
			file_start = eval.indexOf("http",file_start);
			int file_end = eval.indexOf("\"",file_start);
			return eval.substring(file_start, file_end);
		}catch(Throwable e){
		}
		return null;
	}

	@Override
	public Integer getWaitingTime() {
		return 10;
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
