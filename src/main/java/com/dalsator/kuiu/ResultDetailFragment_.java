/*
 * Fragment subclass of ResultDetailFragment that supplies the detail view, binds its widget fields
 * and moves several methods onto other threads. onCreate restores saved fields and sets
 * kuiuSingleton before the superclass runs; onCreateView keeps the root view, and onViewCreated
 * then looks up each widget by id and calls init. The spinner, error and afterLoading calls are
 * posted to the main thread, while displayStreamButtons and fetchLink run on a background
 * executor, so background work can call the UI methods and they queue themselves where views may
 * be touched.
 */
package com.dalsator.kuiu;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResultDetailFragment_
    extends ResultDetailFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper: posted runnables run on the UI thread in the order they were
     * posted, even when the caller is already on it, so these calls never run synchronously.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView and after onDestroyView there is no root, so lookups return null and
        // any field bound at such a time would be null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass's own view is used when it gives one; only on null is the movie detail
        // layout inflated, with attachToRoot false because the fragment manager attaches it to the
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_kuiu_resultpanel_movie_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so lookups during and after teardown return null instead of widgets
        // from the destroyed view.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on the notifier that onCreate has just made current, so the notify in
        // onViewCreated reaches onViewChanged; fields are restored here, before super.onCreate, so
        // the superclass already sees the saved values.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restoreSavedInstanceState_(savedInstanceState);
        kuiuSingleton = KuiuSingleton_.getInstance_(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // Each key must match the one read in restoreSavedInstanceState_; a renamed key on one
        // side silently loses that value.
        bundle_.putBundle("serializedResult", serializedResult);
        bundle_.putString("resultlink", resultlink);
        bundle_.putInt("listselection", listselection);
        bundle_.putInt("listpos", listpos);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // Without saved state nothing is read and the fields keep whatever values they already
        // hold.
        if (savedInstanceState == null) {
            return ;
        }
        // A missing bundle reads back as null and a missing int as 0, so listselection and listpos
        // fall back to the first entry.
        serializedResult = savedInstanceState.getBundle("serializedResult");
        resultlink = savedInstanceState.getString("resultlink");
        listselection = savedInstanceState.getInt("listselection");
        listpos = savedInstanceState.getInt("listpos");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the view exists, so onViewChanged finds every widget through findViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Fragments should be created through this builder so the instance is this subclass; a plain
     * ResultDetailFragment gets no view binding and no thread handling.
     */
    public static ResultDetailFragment_.FragmentBuilder_ builder() {
        return new ResultDetailFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id is looked up in the current root; an id missing from the layout leaves its field
        // null. init runs only after all fields are set.
        DetailLayout = ((RelativeLayout) hasViews.findViewById(R.id.DetailLayout));
        textView1 = ((TextView) hasViews.findViewById(R.id.textView1));
        textViewError = ((TextView) hasViews.findViewById(R.id.textViewError));
        textView2 = ((TextView) hasViews.findViewById(R.id.textView2));
        textIMDB = ((TextView) hasViews.findViewById(R.id.textIMDB));
        textQUALI = ((TextView) hasViews.findViewById(R.id.textQUALI));
        textAudioQUALI = ((TextView) hasViews.findViewById(R.id.textAudioQUALI));
        textStreamPage = ((TextView) hasViews.findViewById(R.id.textStreamPage));
        linie = ((TextView) hasViews.findViewById(R.id.linie));
        imageStreamPage = ((ImageView) hasViews.findViewById(R.id.imageStreamPage));
        imageView1 = ((ImageView) hasViews.findViewById(R.id.imageView1));
        star = ((CheckBox) hasViews.findViewById(R.id.star));
        infolay = ((LinearLayout) hasViews.findViewById(R.id.infolay));
        starlay = ((LinearLayout) hasViews.findViewById(R.id.starlay));
        expandableListView1 = ((ExpandableListView) hasViews.findViewById(R.id.expandableListView1));
        init();
    }

    @Override
    public void showlistLoadingSpinner() {
        // Returns immediately; the superclass method runs later on the UI thread, which makes it
        // callable from the background tasks below.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ResultDetailFragment_.super.showlistLoadingSpinner();
            }

        }
        );
    }

    @Override
    public void hidelistLoadingSpinner() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ResultDetailFragment_.super.hidelistLoadingSpinner();
            }

        }
        );
    }

    @Override
    public void showErrorText(final String error) {
        // error is final so the runnable can capture it; it is read only when the runnable runs.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ResultDetailFragment_.super.showErrorText(error);
            }

        }
        );
    }

    @Override
    public void afterLoading() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ResultDetailFragment_.super.afterLoading();
            }

        }
        );
    }

    @Override
    public void displayStreamButtons() {
        // Runs the superclass body off the UI thread and returns at once; with no id or serial it
        // is not queued behind other tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ResultDetailFragment_.super.displayStreamButtons();
                } catch (Throwable e) {
                    // Errors go to the default uncaught-exception handler rather than vanishing
                    // inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchLink(final String url) {
        // url is captured for the task; the call returns before the link is fetched.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ResultDetailFragment_.super.fetchLink(url);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ResultDetailFragment_.FragmentBuilder_, ResultDetailFragment>
    {


        @Override
        public ResultDetailFragment build() {
            // args is the bundle the builder has collected; setting it here, before the fragment
            // is returned, lets the fragment read it through getArguments.
            ResultDetailFragment_ fragment_ = new ResultDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
