package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.message.BasicNameValuePair;

public class Videopremium implements StreamHosterIF {

    @Override
    public String getVideoFile(String url) throws IOException {
	try {
		String source = Utils.get(url, null, null);
		int id_start = source.indexOf("name=\"id\"");
		if (id_start == -1) return null;
		id_start = source.indexOf("value", id_start) + 7;
		int id_end = source.indexOf("\"", id_start);
		String id = source.substring(id_start, id_end);
		int fname_start = source.indexOf("name=\"fname\"");
		if (fname_start == -1) return null;
		fname_start = source.indexOf("value", fname_start) + 7;
		int fname_end = source.indexOf("\"", fname_start);
		String fname = source.substring(fname_start, fname_end);
		int method_start = source.indexOf("name=\"method_free\"");
		if (method_start == -1) return null;
		method_start = source.indexOf("value", method_start) + 7;
		int method_end = source.indexOf("\"", method_start);
		String method = source.substring(method_start, method_end);
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("op", "download1"));
		nameValuePairs.add(new BasicNameValuePair("usr_login", ""));
		nameValuePairs.add(new BasicNameValuePair("id", id));
		nameValuePairs.add(new BasicNameValuePair("fname", fname));
		nameValuePairs.add(new BasicNameValuePair("referer", ""));
		nameValuePairs.add(new BasicNameValuePair("method_free", method));
		String answer = Utils.get(url, nameValuePairs, null);
		
		int eval_start = answer.indexOf("eval");
		if (eval_start == -1) return null;
		int eval_end = answer.indexOf("</script>", eval_start);
		String eval = answer.substring(eval_start, eval_end);
		return StringEscapeUtils.escapeEcmaScript(eval);
	} catch (Throwable e) {
	    return null;
	}
    }

    @Override
    public String getBaseUrl() {
	return "videopremium";
    }

    @Override
    public String getName() {
	return "VideoPremium";
    }

    @Override
    public Integer getWaitingTime() {
	return null;
    }

    @Override
    public String getUnevalLink(String eval) {
	try {
		int link_start = eval.indexOf("file:");
		link_start = eval.indexOf("\"", link_start) + 1;
		int link_end = eval.indexOf("\"", link_start);
		return eval.substring(link_start, link_end);
	} catch (Throwable e) {
	    return null;
	}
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
