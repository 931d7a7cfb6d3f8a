/*
 * Binds the search list's view fields after its view is created, attaches the two button click
 * handlers, and reroutes several inherited methods to the right thread. In onCreate, this
 * instance's notifier is installed around init_, so the listener registration lands on it.
 * onViewCreated then fires that notifier, which calls onViewChanged. onViewChanged looks up each
 * view through findViewById, and that lookup reads contentView_ as set in onCreateView. The
 * spinner, title and result-update overrides post their superclass call to the main looper.
 * performSearch runs its superclass call on BackgroundExecutor. The builder creates this subclass
 * with the builder's arguments.
 */
package com.dalsator.kuiu;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsator.kuiu.streamseiten.StreamPageIF;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class KuiuFragmentSearchList_
    extends KuiuFragmentSearchList
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives the listener registered in init_ while onCreate has it installed; onViewCreated
     * fires it once per created view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view of the fragment, valid from onCreateView until onDestroyView; findViewById
     * searches only inside it.
     */
    private View contentView_;
    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread whatever
     * thread the caller is on.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener inside init_ target this instance's
        // notifier; restoring the previous one afterwards leaves any outer notifier untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so kuiuSingleton is already set when the superclass's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so every lookup yields
        // null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence; the layout is inflated only when it
        // returned null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment's container attaches the returned view
            // itself.
            contentView_ = inflater.inflate(R.layout.fragment_kuiu_fragment_search_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super.onDestroyView, so later findViewById calls return null instead of
        // views from the destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        kuiuSingleton = KuiuSingleton_.getInstance_(getActivity());
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass hook, so onViewChanged sees the fully created view through
        // this instance's findViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static KuiuFragmentSearchList_.FragmentBuilder_ builder() {
        return new KuiuFragmentSearchList_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the id is absent from the current root, leaving that field
        // null.
        checkBoxGerman = ((CheckBox) hasViews.findViewById(R.id.checkBoxGerman));
        imageView6 = ((ImageView) hasViews.findViewById(R.id.imageView6));
        textView1 = ((TextView) hasViews.findViewById(R.id.textView1));
        searchbox = ((RelativeLayout) hasViews.findViewById(R.id.searchbox));
        listViewCheckBoxes = ((ListView) hasViews.findViewById(R.id.listViewCheckBoxes));
        textView = ((TextView) hasViews.findViewById(R.id.textView));
        checkBoxContainer = ((RelativeLayout) hasViews.findViewById(R.id.checkBoxContainer));
        checkBoxSeries = ((CheckBox) hasViews.findViewById(R.id.checkBoxSeries));
        btnClearSearchField = ((ImageButton) hasViews.findViewById(R.id.btnClearSearchField));
        checkBoxItaliano = ((CheckBox) hasViews.findViewById(R.id.checkBoxItaliano));
        checkBoxMovie = ((CheckBox) hasViews.findViewById(R.id.checkBoxMovie));
        btnsearch = ((ImageButton) hasViews.findViewById(R.id.btnsearch));
        gridView = ((GridView) hasViews.findViewById(R.id.gridView));
        checkBoxEnglish = ((CheckBox) hasViews.findViewById(R.id.checkBoxEnglish));
        query = ((EditText) hasViews.findViewById(R.id.query));
        checkBoxMagyar = ((CheckBox) hasViews.findViewById(R.id.checkBoxMagyar));
        // The click listener is attached only when the button exists; a missing button leaves
        // search unreachable from the UI.
        if (btnsearch!= null) {
            btnsearch.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    KuiuFragmentSearchList_.this.search();
                }

            }
            );
        }
        if (btnClearSearchField!= null) {
            btnClearSearchField.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    KuiuFragmentSearchList_.this.clearSearchField();
                }

            }
            );
        }
        // init runs last, after every field and both listeners are set, so it can rely on them.
        init();
    }

    public void showlistLoadingSpinner() {
        // Runs later even when called on the UI thread, because post always queues the Runnable
        // behind the message currently running.
        handler_.post(new Runnable() {


            public void run() {
                KuiuFragmentSearchList_.super.showlistLoadingSpinner();
            }

        }
        );
    }

    public void hidelistLoadingSpinner() {
        handler_.post(new Runnable() {


            public void run() {
                KuiuFragmentSearchList_.super.hidelistLoadingSpinner();
            }

        }
        );
    }

    public void setResultListTitle(final String title) {
        handler_.post(new Runnable() {


            public void run() {
                KuiuFragmentSearchList_.super.setResultListTitle(title);
            }

        }
        );
    }

    /**
     * Both lists are captured by reference, so the superclass sees their contents as they are when
     * the Runnable runs, not when this was called.
     */
    public void updateUIAfterSearch(final List<ResultListElement> res, final List<StreamPageIF> searchPages) {
        handler_.post(new Runnable() {


            public void run() {
                KuiuFragmentSearchList_.super.updateUIAfterSearch(res, searchPages);
            }

        }
        );
    }

    public void updateUI() {
        handler_.post(new Runnable() {


            public void run() {
                KuiuFragmentSearchList_.super.updateUI();
            }

        }
        );
    }

    public void addResults(final List<ResultListElement> results) {
        handler_.post(new Runnable() {


            public void run() {
                KuiuFragmentSearchList_.super.addResults(results);
            }

        }
        );
    }

    public void performSearch(final StreamPageIF page, final int flags, final List<StreamPageIF> searchPages) {
        // The superclass search runs off the UI thread with an empty task id and zero delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    KuiuFragmentSearchList_.super.performSearch(page, flags, searchPages);
                } catch (Throwable e) {
                    // Any throwable from the search is passed to the default uncaught-exception
                    // handler on the worker thread instead of being dropped there.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builder whose build produces this subclass, so fragments made through it get the view
     * binding and thread routing above.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<KuiuFragmentSearchList_.FragmentBuilder_, KuiuFragmentSearchList>
    {


        @Override
        public KuiuFragmentSearchList build() {
            KuiuFragmentSearchList_ fragment_ = new KuiuFragmentSearchList_();
            // Whatever arguments were collected in the builder become the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
