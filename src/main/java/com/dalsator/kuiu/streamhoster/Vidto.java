/*
 * Fetches a Vidto page with a Referer header equal to its own URL, then resubmits the page's last
 * HTML form with every hidden input copied into name/value pairs. Three seconds later a Timer
 * thread cuts the `eval` script out of the reply while the calling thread spins on `link_ready`;
 * that script is what `getVideoFile` returns. `getUnevalLink` later pulls the quoted file URL out
 * of the script text. URLs containing "embed" skip all of this and yield an empty string, and any
 * failure yields null.
 */
package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.message.BasicNameValuePair;

public class Vidto implements StreamHosterIF{

	@Override
	public String getName() {
		return "Vidto.me";
	}
	
	@Override
	public String getBaseUrl() {
		return "vidto";
	}
	
	String file;
	/**
	 * Written by the timer task and read by the caller. It is assigned before the finally block
	 * sets `link_ready`, so that volatile write makes it visible to the waiting thread.
	 */
	String eval = null;
	@Override
	public String getVideoFile(final String url) throws IOException {
		try{
			List<String> headers = new ArrayList<String>();
			headers.add("Referer");
			headers.add(url);
			
			String source = Utils.get(url,null,headers);
			if(!url.contains("embed")){
				// The last form on the page is taken, matched case-insensitively. If there is no
				// form, the index is -1, `substring` throws, and the method ends with null.
				int form_start = StringUtils.lowerCase(source).lastIndexOf("<form");
				int form_end = StringUtils.lowerCase(source).indexOf("</form",form_start);
				String form = source.substring(form_start,form_end);
				List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				int input = 0;
				while((input = form.indexOf("<input",input)) != -1 ){
					// Adding 6 skips `name="`, and the value offset of 7 skips `value="`. For
					// `<input type="hidden" name="op" value="download1">` this gives the pair
					// op=download1. Each input must carry both attributes in double quotes.
					int name_start = form.indexOf("name",input)+6;
					int name_end = form.indexOf("\"",name_start);
					String name = form.substring(name_start, name_end);
					
					int value_start = form.indexOf("value",input)+7;
					int value_end = form.indexOf("\"",value_start);
					String value = form.substring(value_start, value_end);
					
					// Moving past the current `<input` keeps the next search from finding the same
					// tag again.
					input+=10;
					nameValuePairs.add(new BasicNameValuePair(name,value));
				}
				String answer = Utils.get(url, nameValuePairs, null);
				// Both are reset before scheduling, so a value left by an earlier call is never
				// returned.
				eval = null;
				link_ready = false;
				Timer timerwait = new Timer(); 
				// Extraction runs 3000 ms later on a Timer thread; link_ready is volatile, so the
				// waiting loop below sees its write.
				timerwait.schedule(new TimerTask() { 
				    @Override 
				    public void run() {
				    	link_ready = false;
				    	try {
				    		int eval_start = answer.indexOf("eval");
				    		// With no `eval` present, `substring(-1, …)` throws. `eval` stays
				    		// null, and the finally block still releases the waiting loop.
				    		if(eval_start == -1) link_ready = true;
				    		int eval_end = answer.indexOf("</script>",eval_start);
				    		eval = answer.substring(eval_start,eval_end);
				    	} finally {
				    		link_ready = true;
				    	}
				    } 
				}, 3000);
				// wait until the timer task has extracted the eval script
				while(!link_ready);
				return eval;
			}
			return "";
		}catch(Throwable e){
		}
		return null;
	}
	volatile boolean link_ready = false;

	@Override
	public String getUnevalLink(String eval) {
		try{
			// Finds the last `file:` before `hd:` and returns the first double-quoted string after
			// it.
			int file_start = eval.indexOf("hd:");
			file_start = eval.lastIndexOf("file:",file_start);
			file_start = eval.indexOf("\"",file_start)+1;
			int file_end = eval.indexOf("\"",file_start);
			return eval.substring(file_start,file_end);
		}catch(Throwable e){
		}
		return null;
	}

	@Override
	public Integer getWaitingTime() {
		return 6;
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
