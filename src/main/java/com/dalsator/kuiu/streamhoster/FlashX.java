package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Regex;
import com.dalsator.kuiu.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts the named fields of the page's last form back to the page. The reply names the file in
 * a "file:" entry, either plainly or inside a packed eval script; the script is returned as is
 * so that getUnevalLink can read the link out of its unpacked text.
 */
public class FlashX implements StreamHosterIF {

    @Override
    public String getName() {
        return "FlashX";
    }

    @Override
    public String getBaseUrl() {
        return "flashx.tv";
    }

    @Override
    public String getVideoFile(String url) throws IOException {
        try {
            String source = Utils.get(url, null, null);
            int form_start = StringUtils.lowerCase(source).lastIndexOf("<form");
            if (form_start != -1) {
                String form = source.substring(form_start, StringUtils.lowerCase(source).indexOf("</form", form_start));
                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                String[] inputs = form.split("<input");
                // inputs[0] is the form tag itself; each later entry starts with one input tag.
                for (int i = 1; i < inputs.length; i++) {
                    String tag = inputs[i].split(">")[0];
                    String name = new Regex(tag, "name=[\"']([^\"']*)").getMatch(0);
                    if (name == null) continue;
                    String value = new Regex(tag, "value=[\"']([^\"']*)").getMatch(0);
                    nameValuePairs.add(new BasicNameValuePair(name, value == null ? "" : value));
                }
                source = Utils.get(url, nameValuePairs, null);
            }
            int eval_start = source.indexOf("eval(function");
            if (eval_start != -1) {
                return source.substring(eval_start, source.indexOf("</script>", eval_start));
            }
            return getUnevalLink(source);
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Returns the http link after "file:", e.g. file:"http://host/v.mp4" gives http://host/v.mp4.
     */
    @Override
    public String getUnevalLink(String eval) {
        return new Regex(eval, "file\\s*:\\s*[\"'](https?://[^\"']+)").getMatch(0);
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
