/*
 * Adds view lookup, view binding and a builder to KuiuFragmentPageSelect. onCreate registers this
 * fragment with its own notifier. onCreateView keeps the root view so findViewById can search it.
 * onViewCreated fires the notifier, whose onViewChanged binds gridViewPageSelect and then runs
 * init.
 */
package com.dalsator.kuiu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class KuiuFragmentPageSelect_
    extends KuiuFragmentPageSelect
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with whichever notifier is current, so this fragment's notifier is
        // installed first. The previous one is put back afterwards, so other objects being set up
        // around this call keep their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // There is no root view before onCreateView or after onDestroyView, so lookups then return
        // null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the base class returns no view. attachToRoot is false because the
            // fragment manager adds the view to container itself.
            contentView_ = inflater.inflate(R.layout.fragment_kuiu_pageselect, container, false);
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
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after the base onViewCreated, so gridViewPageSelect is still unbound inside
        // it; init, called from onViewChanged, sees it bound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static KuiuFragmentPageSelect_.FragmentBuilder_ builder() {
        return new KuiuFragmentPageSelect_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        gridViewPageSelect = ((GridView) hasViews.findViewById(R.id.gridViewPageSelect));
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<KuiuFragmentPageSelect_.FragmentBuilder_, KuiuFragmentPageSelect>
    {


        @Override
        public KuiuFragmentPageSelect build() {
            // Creating this subclass rather than the base class is what gives the fragment its
            // binding; args is the bundle collected by the builder.
            KuiuFragmentPageSelect_ fragment_ = new KuiuFragmentPageSelect_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
