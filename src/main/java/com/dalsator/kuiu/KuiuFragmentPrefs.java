/*
 * Lists all stream pages in listView1 through a SettingsListAdapter. AndroidAnnotations generates
 * KuiuFragmentPrefs_, which inflates fragment_kuiu_prefs, binds listView1, injects kuiuSingleton
 * and then runs init.
 */
package com.dalsator.kuiu;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_kuiu_prefs)
public class KuiuFragmentPrefs extends Fragment {

    @Bean
    KuiuSingleton kuiuSingleton;

    @ViewById
    ListView listView1;

    private KuiuPages kuiupages = new KuiuPages();
    private SettingsListAdapter listAdapter = null;

    /**
     * Returns the generated subclass, which is the one that inflates the layout and binds the
     * views that init needs.
     */
    public static KuiuFragmentPrefs_ newInstance() {
        return new KuiuFragmentPrefs_();
    }

    public KuiuFragmentPrefs() {}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @AfterViews
    void init() {
        this.listAdapter = new SettingsListAdapter(this.getActivity(), 0, kuiupages.getAllStreampages());
        this.listView1.setAdapter(this.listAdapter);
    }
}
