/*
 * Supplies KuiuMainActivity with its collaborators, saved state, view binding and thread
 * switching. onCreate restores currentSeriesLink and creates kuiuPrefs and kuiuSingleton before
 * the base onCreate runs. Each setContentView overload fires the notifier, whose onViewChanged
 * binds eight views and calls init. The drawer, detail and progress methods are posted to the main
 * thread; showDrawerDelayed and loadType run on BackgroundExecutor.
 */
package com.dalsator.kuiu;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class KuiuMainActivity_
    extends KuiuMainActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Handler on the main looper; Runnables posted through it run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is current while init_ registers with it, and the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restoreSavedInstanceState_(savedInstanceState);
        // Both fields are set before super.onCreate, so the base onCreate can already use them.
        kuiuPrefs = new KuiuPrefs_(this);
        kuiuSingleton = KuiuSingleton_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // View binding and init happen inside the setContentView call itself, so the base onCreate
        // must set its content before anything relies on the bound fields.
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
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // Only currentSeriesLink is carried across recreation.
        bundle_.putString("currentSeriesLink", currentSeriesLink);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // getString yields null if the key is missing.
        currentSeriesLink = savedInstanceState.getString("currentSeriesLink");
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        drawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawerLayout));
        fragment_container = ((FrameLayout) hasViews.findViewById(R.id.fragment_container));
        query = ((EditText) hasViews.findViewById(R.id.query));
        progressBarTop = ((ProgressBar) hasViews.findViewById(R.id.progressBarTop));
        btnClearSearchField = ((ImageButton) hasViews.findViewById(R.id.btnClearSearchField));
        btnsearch = ((Button) hasViews.findViewById(R.id.btnsearch));
        left_drawer = ((ListView) hasViews.findViewById(R.id.left_drawer));
        bannerframecontainer = ((RelativeLayout) hasViews.findViewById(R.id.bannerframecontainer));
        // init runs only after all eight view fields are assigned.
        init();
    }

    @Override
    public void showDrawer() {
        // post always queues, so even a call from the main thread runs showDrawer later, not
        // before this method returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                KuiuMainActivity_.super.showDrawer();
            }

        }
        );
    }

    @Override
    public void loadResultDetail(final String link, final String type) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                // link and type are captured by the Runnable and passed unchanged to the base
                // method.
                KuiuMainActivity_.super.loadResultDetail(link, type);
            }

        }
        );
    }

    @Override
    public void loadResultDetailPageView(final String link, final String type) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                KuiuMainActivity_.super.loadResultDetailPageView(link, type);
            }

        }
        );
    }

    @Override
    public void showProgressBar() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                KuiuMainActivity_.super.showProgressBar();
            }

        }
        );
    }

    @Override
    public void hideProgressBar() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                KuiuMainActivity_.super.hideProgressBar();
            }

        }
        );
    }

    @Override
    public void showDrawerDelayed() {
        // The second argument delays the task by 1000 milliseconds. The base showDrawerDelayed
        // then runs on a background thread, and a call from there to showDrawer is posted back to
        // the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 1000, "") {


            @Override
            public void execute() {
                try {
                    KuiuMainActivity_.super.showDrawerDelayed();
                } catch (Throwable e) {
                    // Errors from the background method reach the default uncaught-exception
                    // handler instead of vanishing in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadType(final String url) {
        // loadType runs off the UI thread with no delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    KuiuMainActivity_.super.loadType(url);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
