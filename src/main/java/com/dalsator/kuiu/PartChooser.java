/*
 * Lists the parts of a multi-part page and forwards the chosen one to Linkfetcher_. onCreate reads
 * the "code" extra. For each `<a rel=` in it, onCreate keeps the text between the next pair of
 * double quotes as a part link and adds a numbered label. A tap fetches that link in the
 * background, cuts a URL out of the reply, starts Linkfetcher_ with it and finishes. The
 * orientation is locked from onStart until onPause or finishing.
 */
package com.dalsator.kuiu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.apache.commons.lang3.StringEscapeUtils;

@EActivity
public class PartChooser extends Activity {

    /**
     * These lists are filled together in one loop, so row i of the list, parts[i] and partlinks[i]
     * all refer to the same part.
     */
    List<String> parts = new ArrayList<String>();
    List<String> partlinks = new ArrayList<String>();
    String code;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.partchooser);
        Bundle b = getIntent().getExtras();
        code = b.getString("code");
        // Entity-encoded markup such as &lt;a rel=&quot; would not match the literal search below,
        // so the text is unescaped first.
        code = StringEscapeUtils.unescapeHtml4(code);
        int start_part = 0;
        int end_part = 0;
        int i = 0;
        // Example: for `<a rel="ab">` the match is at 0 and the first quote at 7. So start_part
        // becomes 8, end_part 10, and "ab" is stored under the label "Part 0". The next search
        // starts from 8, past this match.
        while ((start_part = code.indexOf("<a rel=",start_part)) != -1) {
            start_part = code.indexOf("\"",start_part)+1;
            end_part = code.indexOf("\"",start_part);
            String part = code.substring(start_part,end_part);
            parts.add("Part "+(i++));
            partlinks.add(part);

        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,  R.layout.partlist_element, R.id.textView1, parts);

        ListView lv = (ListView) findViewById(R.id.listView1);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                loadStreamLink(partlinks.get(position));
            }
        });

    }

    @Override
    protected void onPause() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        super.onPause();
    }

    @Override
    protected void onStart() {
        lockScreenOrientation();
        super.onStart();
    }

    /**
     * Runs on a background thread when called through PartChooser_, so the toast below has to be
     * posted to the UI thread.
     */
    @Background
    void loadStreamLink(String url) {
        String result = null;
        try {
            result = Utils.get(url, null, null);
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        }
        // A failed fetch, or a page without the link's target attribute, is told as Linkfetcher
        // tells a failed fetch; the parts stay listed.
        if (result == null || result.lastIndexOf("target=") == -1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.showToast(PartChooser.this, R.string.linkfetcher_no_file);
                }
            });
            return;
        }
        // The pattern is `<a href=\"http:` with a backslash before the quote, as in escaped
        // markup. Adding 10 skips `<a href=\"`, so start lands on the h of http. Without a match,
        // indexOf gives -1 and start is 9, which the check below turns into a search for the first
        // "http:".
        int start = result.indexOf("<a href=\\\"http:")+10;

        if (start == 9) {
            start = result.indexOf("http:");
        }

        // The URL ends three characters before the last "target=", which drops the backslash,
        // quote and space of `\" target=`.
        result = result.substring(start,result.lastIndexOf("target=")-3);
        result = result.replace("\\/", "/");

        Intent mIntent = new Intent(this, Linkfetcher_.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        mIntent.putExtra("url", result);
        startActivity(mIntent);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        finish();
    }

    /**
     * Picks the fixed orientation that matches the current rotation and aspect. At 90 or 270, a
     * wide screen maps 90 to landscape and 270 to reverse landscape. A tall one maps 90 to reverse
     * portrait and 270 to portrait. At 0 or 180 the aspect decides, with 0 normal and 180
     * reversed. Equal sides count as tall.
     */
    private void lockScreenOrientation(){

        Display display = getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        int height;
        int width;

        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;

        if ( rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            if ( width > height ) {
                if ( rotation == Surface.ROTATION_90 ) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            } else {
                if ( rotation == Surface.ROTATION_90 ) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } else {
            if ( width > height ) {
                if ( rotation == Surface.ROTATION_0 ) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            } else {
                if ( rotation == Surface.ROTATION_0 ) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                }
            }
        }
    }
}
