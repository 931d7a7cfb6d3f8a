/*
 * Adds to Linkfetcher its view binding, click wiring and thread switching. onCreate registers this
 * activity with its own notifier. When the base onCreate calls setContentView, onViewChanged binds
 * the six views, attaches the two button listeners and calls init. fetchVideo runs on
 * BackgroundExecutor, while showVideo and showError are posted to the main thread, so the fetch
 * can report its result directly from the background.
 */
package com.dalsator.kuiu;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Linkfetcher_
    extends Linkfetcher
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap covers the whole base onCreate, including its setContentView, so the
        // registration made in init_ is the one notified there.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * android.app.Activity declares findViewById generic from API 26 on, which does not implement
     * HasViews.findViewById; this plain override does.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding and init happen within this call. This is why the base onCreate reads the extras
        // and picks the hoster before calling setContentView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imageView1 = ((ImageView) hasViews.findViewById(R.id.imageView1));
        textView1 = ((TextView) hasViews.findViewById(R.id.textView1));
        textView2 = ((TextView) hasViews.findViewById(R.id.textView2));
        progressBar1 = ((ProgressBar) hasViews.findViewById(R.id.progressBar1));
        buttonPlay = ((Button) hasViews.findViewById(R.id.buttonPlay));
        buttonDownload = ((Button) hasViews.findViewById(R.id.buttonDownload));
        // The listeners are attached only when the layout provides the buttons.
        if (buttonPlay != null) {
            buttonPlay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Linkfetcher_.this.buttonPlay();
                }

            }
            );
        }
        if (buttonDownload != null) {
            buttonDownload.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Linkfetcher_.this.buttonDownload();
                }

            }
            );
        }
        // init runs last, after every view field is assigned, and may start fetchVideo.
        init();
    }

    @Override
    public void showVideo(final String file) {
        // Posting moves the button and progress changes onto the UI thread when fetchVideo reports
        // from the background. file is captured and stored by the base method only when the
        // Runnable runs.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                Linkfetcher_.super.showVideo(file);
            }

        }
        );
    }

    @Override
    public void showError(final int resId) {
        // showError is reached both from init on the main thread and from fetchVideo in the
        // background; either way it is queued, so it runs after the current call returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                Linkfetcher_.super.showError(resId);
            }

        }
        );
    }

    @Override
    public void fetchVideo() {
        // Runs the fetch with no delay, off the UI thread, so a hoster's blocking getVideoFile
        // does not freeze the screen.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    Linkfetcher_.super.fetchVideo();
                } catch (Throwable e) {
                    // Errors that escape the base fetchVideo go to the default uncaught-exception
                    // handler; an IOException is already caught inside the base method.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
