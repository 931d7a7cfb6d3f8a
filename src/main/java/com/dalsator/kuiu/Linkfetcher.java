package com.dalsator.kuiu;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsator.kuiu.streamhoster.StreamHosterIF;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Activity that resolves a hoster link ("url") to its video file and offers to play or download
 * it. "name" and "pic" are optional; PartChooser passes only the link.
 */
@EActivity
public class Linkfetcher extends Activity {

    @ViewById
    ImageView imageView1;
    @ViewById
    TextView textView1, textView2;
    @ViewById
    ProgressBar progressBar1;
    @ViewById
    Button buttonPlay, buttonDownload;

    String url;
    String name;
    String pic;
    /**
     * First hoster whose base URL the link contains; null when none does.
     */
    StreamHosterIF hoster;
    String file;

    /**
     * The extras are read and the hoster looked up before setContentView, because the views are
     * bound and init runs from inside setContentView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        name = getIntent().getStringExtra("name");
        pic = getIntent().getStringExtra("pic");
        // Fresh hoster instances: some (PrimeShare, Vidto) keep the state of an earlier fetch.
        KuiuSingleton.resetStreamHoster();
        hoster = KuiuSingleton.getStreamHoster(url);
        setContentView(R.layout.linkfetcher);
    }

    @AfterViews
    void init() {
        if (pic != null && pic.length() > 0) {
            Picasso.with(this).load(pic).into(imageView1);
        }
        if (name == null && hoster != null) {
            name = hoster.getName();
        }
        textView1.setText(name);
        if (hoster == null) {
            showError(R.string.linkfetcher_no_hoster);
            return;
        }
        textView2.setText(hoster.getName());
        // getVideoFile waits this long itself, so the text only tells the user why it takes time.
        if (hoster.getWaitingTime() != null) {
            textView2.append("\n" + getString(R.string.linkfetcher_wait, hoster.getWaitingTime()));
        }
        fetchVideo();
    }

    /**
     * Runs off the UI thread: some hosters block inside getVideoFile for their waiting time. A
     * result that is still packed script ("eval...") is unpacked first.
     */
    @Background
    void fetchVideo() {
        String result = null;
        try {
            result = hoster.getVideoFile(url);
            if (result != null && result.startsWith("eval")) {
                result = hoster.getUnevalLink(Utils.unEval(result));
            }
        } catch (IOException e) {
        }
        if (result == null || result.length() == 0) {
            showError(R.string.linkfetcher_no_file);
        } else {
            showVideo(result);
        }
    }

    @UiThread
    void showVideo(String file) {
        this.file = file;
        progressBar1.setVisibility(View.GONE);
        buttonPlay.setVisibility(View.VISIBLE);
        buttonDownload.setVisibility(View.VISIBLE);
    }

    @UiThread
    void showError(int resId) {
        progressBar1.setVisibility(View.GONE);
        textView2.setText(resId);
    }

    /**
     * Hands the file to whichever player handles video and closes this screen.
     */
    @Click
    void buttonPlay() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(file), "video/*");
        startActivity(intent);
        finish();
    }

    /**
     * Queues the file in the system download list, which the main menu's download item opens, and
     * closes this screen. Most hosters give no file extension (null); the file name is then the
     * name alone.
     */
    @Click
    void buttonDownload() {
        String extension = hoster.getFileExtension();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(file));
        request.setTitle(name);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                extension != null ? name + extension : name);
        ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
        Toast.makeText(this, R.string.download_started, Toast.LENGTH_SHORT).show();
        finish();
    }
}
