/*
 * Resolves a shared.sx page in two requests. The first page's hidden hash, expires and timestamp
 * inputs are read in that order. They are then sent back to the same URL, and the second page's
 * first data-url attribute becomes the link. A page without a hash input gives null, as does any
 * parsing or request failure.
 */
package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class SharedSX implements StreamHosterIF {

    @Override
    public String getVideoFile(String url) throws IOException {
        String link = null;

        try {
            String source = Utils.get(url, null, null);

            int hash_start = source.indexOf("name=\"hash\"");

            if (hash_start == -1) {
                link = null;
            } else {
                // The +7 skips `value="`, so `name="hash" value="ab12"` gives "ab12". The value
                // ends at the next double quote.
                hash_start = source.indexOf("value", hash_start) + 7;
                int hash_end = source.indexOf("\"", hash_start);

                String hash = source.substring(hash_start, hash_end);

                // Each later field is searched from the end of the previous value, so the inputs
                // must appear as hash, expires, timestamp in the page.
                int expires_start = source.indexOf("expires", hash_end);
                expires_start = source.indexOf("value", expires_start) + 7;
                int expires_end = source.indexOf("\"", expires_start);

                String expires = source.substring(expires_start, expires_end);

                int timestamp_start = source.indexOf("timestamp", expires_end);
                timestamp_start = source.indexOf("value", timestamp_start) + 7;
                int timestamp_end = source.indexOf("\"", timestamp_start);

                String timestamp = source.substring(timestamp_start, timestamp_end);

                // The list grows past its initial capacity of 2 to hold all three fields.
                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("hash", hash));
                nameValuePairs.add(new BasicNameValuePair("expires", expires));
                nameValuePairs.add(new BasicNameValuePair("timestamp", timestamp));

                // The three fields are sent with the same get helper used for the first page, now
                // given name-value pairs.
                String answer = Utils.get(url, nameValuePairs, null);

                String[] videofilesplit = answer.split("data-url=\"");
                // The link is the first data-url value up to its closing quote. A reply without
                // data-url makes index 1 throw, and the result is null.
                link = videofilesplit[1].split("\"")[0];
            }
        } catch (Throwable e) {
        }

        return link;
    }

    @Override
    public String getBaseUrl() {
        return "shared";
    }

    @Override
    public String getName() {
        return "SharedSX";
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
        return 2;
    }
}
