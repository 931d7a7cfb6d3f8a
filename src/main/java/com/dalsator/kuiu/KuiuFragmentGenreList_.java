/*
 * Wraps the genre list fragment, whose loading calls carry both a list position and a genre index.
 * listselection, genreselection and listposition survive recreation through the save and restore
 * pair. onCreate registers the fragment, onCreateView keeps the root, and onViewCreated fires the
 * notifier. onViewChanged then binds the list, grid, buttons, root and tabs container, attaches
 * the click handlers and calls init. View work, enableButton included, is posted to the main
 * looper, while loadMore and loadList run on the BackgroundExecutor.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class KuiuFragmentGenreList_
    extends KuiuFragmentGenreList
    implements HasViews, OnViewChangedListener
{

    /**
     * Null outside the span from onCreateView to onDestroyView, and findViewById returns null
     * while it is.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Tied to the main looper, so posted Runnables run on the UI thread in the order they were
     * posted.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ must happen while this notifier is current. The previous notifier
        // is restored only after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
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
        // Falls back to inflating the genre layout when the base class supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_kuiu_fragment_genre_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, so lookups stop finding views that are being destroyed.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Restores state before super.onCreate runs, so the base class starts from the saved
        // selection, genre and position.
        restoreSavedInstanceState_(savedInstanceState);
        kuiuSingleton = KuiuSingleton_.getInstance_(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // These three keys must stay in step with restoreSavedInstanceState_.
        bundle_.putInt("listselection", listselection);
        bundle_.putInt("genreselection", genreselection);
        bundle_.putInt("listposition", listposition);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // The bundle is null on first creation. Later, any missing key reads as 0 through
            // getInt.
            return ;
        }
        listselection = savedInstanceState.getInt("listselection");
        genreselection = savedInstanceState.getInt("genreselection");
        listposition = savedInstanceState.getInt("listposition");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static KuiuFragmentGenreList_.FragmentBuilder_ builder() {
        return new KuiuFragmentGenreList_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id absent from the layout leaves its field null. That is why the two listeners below
        // are attached only when their view exists.
        listView = ((ListView) hasViews.findViewById(R.id.listView));
        gridView = ((GridView) hasViews.findViewById(R.id.gridView));
        imageView3 = ((ImageButton) hasViews.findViewById(R.id.imageView3));
        imageView2 = ((ImageView) hasViews.findViewById(R.id.imageView2));
        rootLayout = ((RelativeLayout) hasViews.findViewById(R.id.rootLayout));
        tabs = ((LinearLayout) hasViews.findViewById(R.id.tabs));
        if (imageView3 != null) {
            imageView3.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    KuiuFragmentGenreList_.this.ivclicked();
                }

            }
            );
        }
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    KuiuFragmentGenreList_.this.listViewItemClicked(position);
                }

            }
            );
        }
        // Called once every field, tabs included, is bound and the listeners are set.
        init();
    }

    @Override
    public void hidelistLoadingSpinner() {
        // Posted rather than run inline, so the base method touches views only on the UI thread,
        // after this call returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                KuiuFragmentGenreList_.super.hidelistLoadingSpinner();
            }

        }
        );
    }

    @Override
    public void showlistLoadingSpinner() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                KuiuFragmentGenreList_.super.showlistLoadingSpinner();
            }

        }
        );
    }

    @Override
    public void showEmptyList() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                KuiuFragmentGenreList_.super.showEmptyList();
            }

        }
        );
    }

    /**
     * pos is captured as a final value, so the Runnable uses the position passed in even if the
     * caller moves on.
     */
    @Override
    public void enableButton(final int pos) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                KuiuFragmentGenreList_.super.enableButton(pos);
            }

        }
        );
    }

    /**
     * result is shared by reference with the caller, not copied before the Runnable runs.
     */
    @Override
    public void finishLoading(final int listviewpos, final int genre, final List<ResultListElement> result) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                KuiuFragmentGenreList_.super.finishLoading(listviewpos, genre, result);
            }

        }
        );
    }

    @Override
    public void addMoreToList(final int listviewpos, final int genre, final List<ResultListElement> temp) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                KuiuFragmentGenreList_.super.addMoreToList(listviewpos, genre, temp);
            }

        }
        );
    }

    @Override
    public void initListMenu() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                KuiuFragmentGenreList_.super.initListMenu();
            }

        }
        );
    }

    @Override
    public void showList(final int listviewpos) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                KuiuFragmentGenreList_.super.showList(listviewpos);
            }

        }
        );
    }

    @Override
    public void loadMore(final int listviewpos, final int genre) {
        // Returns at once. The base loadMore runs on an executor thread with the same list
        // position and genre.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task", 0, "") {


            @Override
            public void execute() {
                try {
                    KuiuFragmentGenreList_.super.loadMore(listviewpos, genre);
                } catch (Throwable e) {
                    // Hands any throwable to the default uncaught-exception handler, as a crash on
                    // an ordinary thread would be.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadList(final int listviewpos, final int genre) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("task", 0, "") {


            @Override
            public void execute() {
                try {
                    KuiuFragmentGenreList_.super.loadList(listviewpos, genre);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<KuiuFragmentGenreList_.FragmentBuilder_, KuiuFragmentGenreList>
    {


        @Override
        public KuiuFragmentGenreList build() {
            // Creates the subclass so that the view binding and thread hops apply to the fragment
            // that is returned.
            KuiuFragmentGenreList_ fragment_ = new KuiuFragmentGenreList_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
