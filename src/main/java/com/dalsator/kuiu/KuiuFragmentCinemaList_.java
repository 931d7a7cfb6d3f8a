/*
 * Wraps the cinema list fragment so that its views are bound, its listeners are attached and its
 * methods run on the right thread. onCreate registers the fragment with a notifier, and
 * onCreateView keeps the root view that findViewById searches. onViewCreated then fires the
 * notifier, so onViewChanged can look up each view, attach the click handlers and call init. The
 * view-facing overrides post the base method to the main looper, while loadMore, loadList and
 * performButtonClicked run it on the BackgroundExecutor, so every override returns at once. The
 * layout it inflates is the same one the movie list uses.
 */
package com.dalsator.kuiu;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class KuiuFragmentCinemaList_
    extends KuiuFragmentCinemaList
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view returned by onCreateView. It is null before that call and after onDestroyView, and
     * findViewById then returns null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper whatever thread builds the fragment, so each posted Runnable runs
     * on the UI thread, in the order it was posted.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one, so the listener that init_ registers
        // lands on it rather than on whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Put back only after super.onCreate, so any registration made during the base onCreate
        // also goes to this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may return its own view. The layout is inflated here only when it returns
        // null, with attachToRoot false because the fragment manager attaches the view to
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_kuiu_fragment_movie_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, so findViewById can no longer reach the hierarchy that is being
        // torn down.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set in onCreate, so kuiuSingleton is ready before onViewChanged or init can use it.
        kuiuSingleton = KuiuSingleton_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // contentView_ is already set at this point, so the lookups made by onViewChanged through
        // findViewById find the inflated views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static KuiuFragmentCinemaList_.FragmentBuilder_ builder() {
        return new KuiuFragmentCinemaList_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null if the id is not in the layout. The null checks below keep a
        // missing button or list from throwing.
        gridView = ((GridView) hasViews.findViewById(R.id.gridView));
        listView = ((ListView) hasViews.findViewById(R.id.listView));
        imageView2 = ((ImageView) hasViews.findViewById(R.id.imageView2));
        imageView3 = ((ImageButton) hasViews.findViewById(R.id.imageView3));
        rootLayout = ((RelativeLayout) hasViews.findViewById(R.id.rootLayout));
        if (imageView3 != null) {
            imageView3.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    KuiuFragmentCinemaList_.this.ivclicked();
                }

            }
            );
        }
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    KuiuFragmentCinemaList_.this.listViewItemClicked(position);
                }

            }
            );
        }
        // Runs last, after every view field is assigned and both listeners are attached.
        init();
    }

    @Override
    public void hidelistLoadingSpinner() {
        // Posted even when the caller is already on the main thread, so the spinner changes after
        // the current message ends, not before this method returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                KuiuFragmentCinemaList_.super.hidelistLoadingSpinner();
            }

        }
        );
    }

    @Override
    public void showlistLoadingSpinner() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                KuiuFragmentCinemaList_.super.showlistLoadingSpinner();
            }

        }
        );
    }

    @Override
    public void showEmptyList() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                KuiuFragmentCinemaList_.super.showEmptyList();
            }

        }
        );
    }

    @Override
    public void finishLoading(final int listSelection, final List<ResultListElement> result) {
        // The list is captured by reference, not copied. Any change the caller makes to it before
        // the Runnable runs is what the base method sees.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                KuiuFragmentCinemaList_.super.finishLoading(listSelection, result);
            }

        }
        );
    }

    @Override
    public void addMoreToList(final int listSelection, final List<ResultListElement> temp) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                KuiuFragmentCinemaList_.super.addMoreToList(listSelection, temp);
            }

        }
        );
    }

    @Override
    public void initListMenu() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                KuiuFragmentCinemaList_.super.initListMenu();
            }

        }
        );
    }

    @Override
    public void showList(final int listSelection) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                KuiuFragmentCinemaList_.super.showList(listSelection);
            }

        }
        );
    }

    @Override
    public void loadMore(final int listSelection) {
        // Returns at once, and the base loadMore runs on an executor thread. Any view change it
        // makes has to go through the posting overrides above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task", 0, "") {


            @Override
            public void execute() {
                try {
                    KuiuFragmentCinemaList_.super.loadMore(listSelection);
                } catch (Throwable e) {
                    // Hands the failure to the default uncaught-exception handler, the same path a
                    // crash on a plain thread takes.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadList(final int listSelection) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task", 0, "") {


            @Override
            public void execute() {
                try {
                    KuiuFragmentCinemaList_.super.loadList(listSelection);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void performButtonClicked() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task", 0, "") {


            @Override
            public void execute() {
                try {
                    KuiuFragmentCinemaList_.super.performButtonClicked();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<KuiuFragmentCinemaList_.FragmentBuilder_, KuiuFragmentCinemaList>
    {


        @Override
        public KuiuFragmentCinemaList build() {
            // Builds the subclass rather than the base type, because only the subclass carries the
            // view binding and the thread hops. args is the bundle that the builder has collected.
            KuiuFragmentCinemaList_ fragment_ = new KuiuFragmentCinemaList_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
