/*
 * Gives KuiuFragmentPrefs view lookup, view binding and a builder. During onCreate the fragment
 * registers with its own notifier and receives kuiuSingleton. The root view from onCreateView is
 * kept for findViewById. onViewCreated fires the notifier, whose onViewChanged binds listView1 and
 * calls init.
 */
package com.dalsator.kuiu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class KuiuFragmentPrefs_
    extends KuiuFragmentPrefs
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the current notifier makes the registration in init_ land on this fragment's
        // notifier. Restoring the previous one afterwards leaves the current notifier as it was
        // before this fragment's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null whenever no root view is held, that is before onCreateView and after
        // onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback layout for when the base class inflates nothing; it is not attached here
            // because the fragment manager attaches it.
            contentView_ = inflater.inflate(R.layout.fragment_kuiu_prefs, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so nothing finds views from the destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned before super.onCreate, so kuiuSingleton is already set when the base onCreate
        // runs.
        kuiuSingleton = KuiuSingleton_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens only here, after the base onViewCreated has returned.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static KuiuFragmentPrefs_.FragmentBuilder_ builder() {
        return new KuiuFragmentPrefs_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView1 = ((ListView) hasViews.findViewById(R.id.listView1));
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<KuiuFragmentPrefs_.FragmentBuilder_, KuiuFragmentPrefs>
    {


        @Override
        public KuiuFragmentPrefs build() {
            KuiuFragmentPrefs_ fragment_ = new KuiuFragmentPrefs_();
            // The arguments collected by the builder travel with the new instance.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
