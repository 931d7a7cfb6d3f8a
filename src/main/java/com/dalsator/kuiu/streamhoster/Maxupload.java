/*
 * Fetches a direct video URL from a maxupload page by posting a fixed confirmation form and
 * reading the quoted address after the first "url" in the reply. Parsing failures and request
 * errors are swallowed, so the caller sees null. No file extension or waiting time is declared.
 */
package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class Maxupload implements StreamHosterIF {

    @Override
    public String getVideoFile(String url) throws IOException {
        String link = null;

        try {
            // The form fields are sent through the shared posting helper. The list grows beyond
            // its initial capacity of 2 to hold all three pairs.
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("ok", "yes"));
            nameValuePairs.add(new BasicNameValuePair("confirm", "Close Ad and Watch as Free User"));
            nameValuePairs.add(new BasicNameValuePair("submited", "true"));

            String answer = Utils.postDataEcoStream(url, nameValuePairs);

            // The +6 skips "url" plus three characters. For "url: 'http...", the start lands on
            // "h". A missing marker gives -1 + 6 = 5, which leaves link null.
            int fileurl_start = answer.indexOf("url") + 6;
            if (fileurl_start == 5) {
            } else {
                // The link ends at the next single quote. If no quote follows, substring throws
                // and the catch returns null.
                int fileurl_end = answer.indexOf("'", fileurl_start);
                link = answer.substring(fileurl_start, fileurl_end);
            }
        } catch (Throwable e) {
        }

        return link;
    }

    @Override
    public String getBaseUrl() {
        return "maxupload";
    }

    @Override
    public String getName() {
        return "MaxUpload";
    }

    @Override
    public Integer getWaitingTime() {
        return null;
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
    public int getSpeed() {
        return 0;
    }
}
