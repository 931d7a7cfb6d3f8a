/*
 * Resolves an EcoStream page by combining it with the site's ecoss.js script. The page supplies
 * the video id from data-id plus its footerhash and superslots values. The script supplies the
 * path to post to. Utils.postDataEcoStream sends id and tpm there, and the "url" value of the
 * reply, prefixed with the site host, is the result. Any failure yields null.
 */
package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class Ecostream implements StreamHosterIF
{

    @Override
    public String getName()
    {
        return "EcoStream";
    }

    @Override
    public String getBaseUrl()
    {
        return "ecostream";
    }

    @Override
    public int getSpeed()
    {
        return 3;
    }

    @Override
    public String getUnevalLink(String eval)
    {
        return null;
    }

    @Override
    public String getFileExtension()
    {
        return null;
    }

    @Override
    public Integer getWaitingTime()
    {
        return null;
    }

    @Override
    public String getVideoFile(String link) throws IOException
    {
        String finallink = null;
        try {
        String source = Utils.get(link, null, null);

        // These values are needed!
        String jssource;
        
        	// The script is fetched on every call because the post path is read from it, not fixed
        	// in code.
        	jssource = Utils.get("http://www.ecostream.tv/js/ecoss.js", null, null);
        

        int id_start = source.indexOf("data-id");

        String id;
        // Only data-id is checked for absence. Missing footerhash or superslots markers end in an
        // exception in the catch below, which also gives null.
        if (id_start == -1) return null;
        id_start = source.indexOf("\"", id_start) + 1;
        int id_end = source.indexOf("\"", id_start);
        id = source.substring(id_start, id_end);

        String footerhash;
        int footerhash_start = source.indexOf("var footerhash=");
        footerhash_start = source.indexOf("'", footerhash_start) + 1;
        int footerhash_end = source.indexOf("'", footerhash_start);
        footerhash = source.substring(footerhash_start, footerhash_end);

        String superslots;
        int superslots_start = source.indexOf("var superslots=");
        superslots_start = source.indexOf("'", superslots_start) + 1;
        int superslots_end = source.indexOf("'", superslots_start);
        superslots = source.substring(superslots_start, superslots_end);

        // The path starts six characters after the first "post" following "button", skipping
        // `post('`, and ends at the next single quote. So `$.post('/xhr/v.php'` gives /xhr/v.php.
        int post_url_start = jssource.indexOf("button");
        post_url_start = jssource.indexOf("post", post_url_start) + 6;
        int post_url_end = jssource.indexOf("'", post_url_start);
        String posturl = "http://www.ecostream.tv" + jssource.substring(post_url_start, post_url_end);

        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(2);

        nameValuePairs.add(new BasicNameValuePair("id", id));
        // tpm is footerhash followed by superslots; "ab" and "cd" give "abcd".
        nameValuePairs.add(new BasicNameValuePair("tpm", footerhash + superslots));

        final String answer = Utils.postDataEcoStream(posturl, nameValuePairs);

        // The offset 6 skips `url":"`, so `{"url":"/v/x.mp4"}` yields /v/x.mp4. A missing "url"
        // gives -1 + 6 = 5, treated as not found.
        int fileurl_start = answer.indexOf("url") + 6;
        if (fileurl_start == 5) return null;
        int fileurl_end = answer.indexOf("\"", fileurl_start);
        finallink = answer.substring(fileurl_start, fileurl_end);

        finallink = "http://www.ecostream.tv" + finallink;
        }
        catch (Throwable e)
        {
        }
        return finallink;
    }

}
