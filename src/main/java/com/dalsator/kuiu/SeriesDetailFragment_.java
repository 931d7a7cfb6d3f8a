/*
 * Fragment subclass of SeriesDetailFragment that supplies the series detail view, binds its
 * widgets, including both expandable lists, the mirror progress bar and the two image buttons, and
 * routes methods to threads. Saved fields and kuiuSingleton are set in onCreate before the
 * superclass runs; onViewCreated binds the widgets and then calls init. Error text, afterLoading,
 * the list spinner and updateUI run later on the main thread, while displayStreams, loadEpisodes,
 * fetchLink and the next and previous episode loads run on a background executor. Background work
 * can therefore call the UI methods, which queue themselves on the main thread.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SeriesDetailFragment_
    extends SeriesDetailFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Main-looper handler: every post runs on the UI thread in posting order, also when the caller
     * is on the UI thread already.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only while init_ and super.onCreate run, then the
        // earlier one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null before onCreateView and after onDestroyView; widgets looked up then would be bound
        // as null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence; otherwise the series detail layout is
        // inflated without attaching, since the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_kuiu_resultpanel_series_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so no lookup can reach widgets of the destroyed view.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // The listener is registered on the notifier made current in onCreate, and saved fields
        // are restored before super.onCreate so the superclass starts with them.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restoreSavedInstanceState_(savedInstanceState);
        kuiuSingleton = KuiuSingleton_.getInstance_(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // These keys must stay identical to the ones read in restoreSavedInstanceState_.
        bundle_.putString("serieslink", serieslink);
        bundle_.putInt("listpos", listpos);
        bundle_.putInt("listselection", listselection);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // With no saved state the fields are left as they are.
        if (savedInstanceState == null) {
            return ;
        }
        // A missing string reads back as null and a missing int as 0.
        serieslink = savedInstanceState.getString("serieslink");
        listpos = savedInstanceState.getInt("listpos");
        listselection = savedInstanceState.getInt("listselection");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super guarantees the root view is set, so every lookup in onViewChanged
        // can find its widget.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Create fragments through this builder so the instance is this subclass and gets view binding
     * and thread handling; a bare SeriesDetailFragment gets neither.
     */
    public static SeriesDetailFragment_.FragmentBuilder_ builder() {
        return new SeriesDetailFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Widgets are looked up in the current root; an id absent from the layout leaves its field
        // null. init is called last, after every field is assigned.
        infolay = ((LinearLayout) hasViews.findViewById(R.id.infolay));
        starlay = ((LinearLayout) hasViews.findViewById(R.id.starlay));
        seriescontrol = ((LinearLayout) hasViews.findViewById(R.id.seriescontrol));
        DetailLayout = ((RelativeLayout) hasViews.findViewById(R.id.DetailLayout));
        textView1 = ((TextView) hasViews.findViewById(R.id.textView1));
        textView2 = ((TextView) hasViews.findViewById(R.id.textView2));
        textViewEpisode = ((TextView) hasViews.findViewById(R.id.textViewEpisode));
        textViewError = ((TextView) hasViews.findViewById(R.id.textViewError));
        textStreamPage = ((TextView) hasViews.findViewById(R.id.textStreamPage));
        imageView1 = ((ImageView) hasViews.findViewById(R.id.imageView1));
        imageStreamPage = ((ImageView) hasViews.findViewById(R.id.imageStreamPage));
        star = ((CheckBox) hasViews.findViewById(R.id.star));
        progressBarMirrors = ((ProgressBar) hasViews.findViewById(R.id.progressBarMirrors));
        ImageButton1 = ((ImageButton) hasViews.findViewById(R.id.ImageButton1));
        ImageButton2 = ((ImageButton) hasViews.findViewById(R.id.ImageButton2));
        expandableListView1 = ((ExpandableListView) hasViews.findViewById(R.id.expandableListView1));
        expandableListViewEpisodes = ((ExpandableListView) hasViews.findViewById(R.id.expandableListViewEpisodes));
        init();
    }

    @Override
    public void showErrorText(final String error) {
        // Returns at once; the superclass shows the error on the UI thread, and error is read only
        // when the runnable runs.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SeriesDetailFragment_.super.showErrorText(error);
            }

        }
        );
    }

    @Override
    public void afterLoading() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SeriesDetailFragment_.super.afterLoading();
            }

        }
        );
    }

    @Override
    public void showlistLoadingSpinner() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SeriesDetailFragment_.super.showlistLoadingSpinner();
            }

        }
        );
    }

    @Override
    public void hidelistLoadingSpinner() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SeriesDetailFragment_.super.hidelistLoadingSpinner();
            }

        }
        );
    }

    @Override
    public void updateUI() {
        // Queued like the other UI methods, so an updateUI called after a spinner call from the
        // same thread also runs after it.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SeriesDetailFragment_.super.updateUI();
            }

        }
        );
    }

    @Override
    public void displayStreams() {
        // The "task" id tags this task and loadEpisodes so BackgroundExecutor can cancel them
        // together by that id; the empty serial does not chain them, so they can still run side by
        // side.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task", 0, "") {


            @Override
            public void execute() {
                try {
                    SeriesDetailFragment_.super.displayStreams();
                } catch (Throwable e) {
                    // Errors are forwarded to the default uncaught-exception handler so they
                    // surface as on a normal thread instead of being lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadEpisodes(final String group, final String child) {
        // group and child are captured for the task; the call returns before any episode is
        // loaded.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task", 0, "") {


            @Override
            public void execute() {
                try {
                    SeriesDetailFragment_.super.loadEpisodes(group, child);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchLink(final String url) {
        // Carries no id, so a cancel by "task" does not reach this fetch.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SeriesDetailFragment_.super.fetchLink(url);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadNextEpisode() {
        // Runs the superclass body on the executor and returns immediately, keeping the UI thread
        // free while the next episode loads.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SeriesDetailFragment_.super.loadNextEpisode();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadPreviousEpisode() {
        // Same handling as loadNextEpisode: off the UI thread, no id, no serial, errors forwarded
        // to the default handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SeriesDetailFragment_.super.loadPreviousEpisode();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SeriesDetailFragment_.FragmentBuilder_, SeriesDetailFragment>
    {


        @Override
        public SeriesDetailFragment build() {
            // The builder's args bundle is attached before the fragment is returned, so the
            // fragment can read it through getArguments.
            SeriesDetailFragment_ fragment_ = new SeriesDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
