/*
 * Shows every available stream page as a logo in a three-column grid and passes the tapped page to
 * the host activity through showPage. init fills pageList from KuiuPages once the views exist,
 * then binds PageListAdapter, which reads pageList directly for its count and its logos. The host
 * activity must implement OnFragmentInteractionListener, which onAttach checks.
 */
package com.dalsator.kuiu;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalsator.kuiu.streamseiten.StreamPageIF;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_kuiu_pageselect)
public class KuiuFragmentPageSelect extends Fragment {

    private OnFragmentInteractionListener mListener;
    private PageListAdapter pageListAdapter;

    private KuiuPages kuiupages = new KuiuPages();
    private List<StreamPageIF> pageList = new ArrayList<>();

    @ViewById
    GridView gridViewPageSelect;

    public KuiuFragmentPageSelect() {

    }

    public static Fragment newInstance() {
        return new KuiuFragmentPageSelect_();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Unlike the movie list, no page is filtered out, so each grid position matches the same index
     * in KuiuPages' list.
     */
    private void setAvailablePages() {
        pageList.clear();
        kuiupages.setStreampages();
        List<StreamPageIF> streampages = kuiupages.getStreampages();
        for (int i = 0; i < streampages.size(); i++) {
            pageList.add(streampages.get(i));
        }
    }

    @AfterViews
    void init() {
        if (isAdded()) {
            setAvailablePages();
            pageListAdapter = new PageListAdapter();
            gridViewPageSelect.setNumColumns(3);
            gridViewPageSelect.setAdapter(pageListAdapter);
            gridViewPageSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // pos indexes pageList directly, because the adapter's rows are pageList in
                    // order.
                    mListener.showPage(pageList.get(pos));
                }
            });

        }
    }


    private class PageListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pageList.size();
        }

        @Override
        public Object getItem(int i) {
            return pageList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every item gets id 0; the click listener above ignores the id.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View v = view;
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            // A recycled view is reused, and a new one is inflated only when none is given.
            if (v == null) {
                v = inflater.inflate(R.layout.pageitem, null);
            }
            ImageView pagelogo = (ImageView) v.findViewById(R.id.imageView);
            // The logo is set on every call, because a recycled view may still show another page's
            // logo.
            pagelogo.setImageResource(pageList.get(i).getLogoBigRes());
            return v;
        }
    }

    public interface OnFragmentInteractionListener {
        void showPage(StreamPageIF page);
    }

}
