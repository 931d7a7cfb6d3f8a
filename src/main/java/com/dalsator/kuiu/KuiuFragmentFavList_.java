/*
 * Wraps the favourites grid fragment. It binds the grid view, keeps listtitle and listselection
 * across recreation, and runs the two spinner methods on the main looper. onCreate registers the
 * fragment and restores state, onCreateView keeps the root view, and onViewCreated fires the
 * notifier, which reaches onViewChanged, binds gridView and calls init.
 */
package com.dalsator.kuiu;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class KuiuFragmentFavList_
    extends KuiuFragmentFavList
    implements HasViews, OnViewChangedListener
{

    /**
     * Root that findViewById searches. It is null before onCreateView and after onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current while init_ registers the listener, then puts the previous
        // notifier back after super.onCreate.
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
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only if the base class returned no view of its own.
            contentView_ = inflater.inflate(R.layout.fragment_kuiu_fragment_fav_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so the base class already sees the restored values.
        restoreSavedInstanceState_(savedInstanceState);
        kuiuSingleton = KuiuSingleton_.getInstance_(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // These keys must match the ones read in restoreSavedInstanceState_.
        bundle_.putString("listtitle", listtitle);
        bundle_.putInt("listselection", listselection);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // The bundle is null on first creation, and the fields then keep their declared
            // values.
            return ;
        }
        listtitle = savedInstanceState.getString("listtitle");
        // getInt yields 0 when the key is absent.
        listselection = savedInstanceState.getInt("listselection");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static KuiuFragmentFavList_.FragmentBuilder_ builder() {
        return new KuiuFragmentFavList_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        gridView = ((GridView) hasViews.findViewById(R.id.gridView));
        // init runs only after gridView is assigned. gridView is null if the layout lacks the id.
        init();
    }

    @Override
    public void hidelistLoadingSpinner() {
        // Posting lets a caller on a background thread still update the view on the UI thread. The
        // change takes effect after this method returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                KuiuFragmentFavList_.super.hidelistLoadingSpinner();
            }

        }
        );
    }

    @Override
    public void showlistLoadingSpinner() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                KuiuFragmentFavList_.super.showlistLoadingSpinner();
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<KuiuFragmentFavList_.FragmentBuilder_, KuiuFragmentFavList>
    {


        @Override
        public KuiuFragmentFavList build() {
            // Returns the subclass so that the binding and posting apply. args carries whatever
            // the builder collected.
            KuiuFragmentFavList_ fragment_ = new KuiuFragmentFavList_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
