/*
 * Shows the content of KuiuSingleton.currentPage as tabs of grids inside a TabHost, with one tab
 * each for cinema, movies, TV shows and search where the page offers them. onCreateView inflates
 * the layout, drops any grids of an earlier view and lets initTabs add the tabs, with this
 * fragment as their content factory. When TabHost asks createTabContent for a tab, that tab's grid
 * and its adapter over one of the four list fields are built once. A LoadListTask then fetches the
 * list off the UI thread and pours it into the adapter. The hosting activity shows and hides the
 * progress bar and opens the detail page for a tapped item.
 */
package com.dalsator.kuiu;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TabHost;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as content factory for every tab and as click and scroll listener for each
 * grid it builds, so the callbacks tell tabs apart by tag or by the grid passed in.
 */
public class KuiuFragmentPageView extends Fragment implements TabHost.TabContentFactory, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * The hosting activity, set in onAttach and set back to null in onDetach, so code that may run
     * after detaching has to check it.
     */
    private OnFragmentInteractionListener mListener;
    TabHost tabHost;
    int currentTab;
    /**
     * Built lazily in createTabContent; null means the grid has not yet been made for the current
     * TabHost.
     */
    GridView gridViewCinema;
    GridView gridViewMovie;
    GridView gridViewSearch;
    GridView gridViewSeries;
    // One of KuiuConstants.LIST_CINE, LIST_MOVIES, LIST_SERIES and LIST_SEARCH
    int currentListType;
    /**
     * Set true when a LoadListTask starts and false when its result has reached the adapter or
     * when loadMoreList has refilled a list.
     */
    private boolean loading = false;

    /**
     * These lists are the adapters' backing data: each adapter is built over one of them, so
     * refilling a list and notifying its adapter refreshes the grid, and onItemClick indexes them
     * by grid position.
     */
    private List<ResultListElement> listCinema = new ArrayList<>();
    private List<ResultListElement> listMovie = new ArrayList<>();
    private List<ResultListElement> listSearch = new ArrayList<>();
    private List<ResultListElement> listSeries = new ArrayList<>();

    private ResultListAdapter listAdapterCinema;
    private ResultListAdapter listAdapterMovie;
    private ResultListAdapter listAdapterSearch;
    private ResultListAdapter listAdapterSeries;
    /**
     * Size of the most recently loaded list; LoadListTask writes it from its worker thread.
     */
    private int currentListsize = 0;

    /**
     * Fragments need a public no-argument constructor so the framework can create them again after
     * process death or configuration changes.
     */
    public KuiuFragmentPageView() {}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_kuiu_pageview, container, false);
        tabHost = (TabHost) v.findViewById(R.id.tabHost);
        // A TabHost found by id rather than owned by a TabActivity must have setup called before
        // any tab is added.
        tabHost.setup();
        // A view made anew (Back to this page view) needs new grids: the old ones stay in the old
        // TabHost.
        this.gridViewCinema = this.gridViewMovie = this.gridViewSeries = null;
        // Runs after the grid fields are reset, so each tab's first createTabContent builds a
        // fresh grid for this TabHost.
        initTabs();
        return v;
    }

    public static Fragment newInstance() {
        return new KuiuFragmentPageView();
    }

    /**
     * Asks currentPage whether the list of currentListType has more items; for the search tab or
     * any other type the answer stays false.
     */
    private boolean hasMore() {
        boolean hasMoreItems = false;
        switch (this.currentListType) {
            case KuiuConstants.LIST_CINE:
                hasMoreItems = KuiuSingleton.currentPage.hasMoreCinema();
                break;
            case KuiuConstants.LIST_MOVIES:
                hasMoreItems = KuiuSingleton.currentPage.hasMoreMovie();
                break;
            case KuiuConstants.LIST_SERIES:
                hasMoreItems = KuiuSingleton.currentPage.hasMoreSeries();
                break;
        }

        return hasMoreItems;
    }

    /**
     * Loads on the calling thread rather than in a task, replaces the current tab's list with the
     * fresh one and refreshes its adapter. On IOException the stack trace is printed and the list,
     * already cleared, stays empty.
     */
    protected void loadList() {
        this.mListener.showProgressBar();

        switch (this.currentListType) {
            case KuiuConstants.LIST_CINE:
                try {
                    this.listCinema.clear();
                    this.listCinema.addAll(KuiuSingleton.currentPage.loadCinemaList());
                    this.currentListsize = this.listCinema.size();
                    this.notifyChange(KuiuConstants.LIST_CINE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case KuiuConstants.LIST_MOVIES:
                try {
                    this.listMovie.clear();
                    this.listMovie.addAll(KuiuSingleton.currentPage.loadMovieList());
                    this.currentListsize = this.listMovie.size();
                    this.notifyChange(KuiuConstants.LIST_MOVIES);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case KuiuConstants.LIST_SERIES:
                try {
                    this.listSeries.clear();
                    this.listSeries.addAll(KuiuSingleton.currentPage.loadSeriesList());
                    this.currentListsize = this.listSeries.size();
                    this.notifyChange(KuiuConstants.LIST_SERIES);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Hides the progress bar and tells the adapter of currentListType, the tab built last, that
     * its backing list changed.
     */
    protected void notifyChange(int list) {
        this.mListener.hideProgressBar();
        switch (this.currentListType) {
            case KuiuConstants.LIST_CINE:
                this.listAdapterCinema.notifyDataSetChanged();
                break;
            case KuiuConstants.LIST_MOVIES:
                this.listAdapterMovie.notifyDataSetChanged();
                break;
            case KuiuConstants.LIST_SERIES:
                this.listAdapterSeries.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Works like loadList but fills the list from the loadMore methods of currentPage; the list is
     * replaced by what they return, not appended to, and loading is reset before the adapter is
     * notified.
     */
    protected void loadMoreList() {
        this.mListener.showProgressBar();
        switch (this.currentListType) {
            case KuiuConstants.LIST_CINE:
                try {
                    this.listCinema.clear();
                    this.listCinema.addAll(KuiuSingleton.currentPage.loadMoreCinemaList());
                    this.currentListsize = this.listCinema.size();
                    this.loading = false;
                    this.notifyChange(KuiuConstants.LIST_CINE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case KuiuConstants.LIST_MOVIES:
                try {
                    this.listMovie.clear();
                    this.listMovie.addAll(KuiuSingleton.currentPage.loadMoreMovieList());
                    this.currentListsize = this.listMovie.size();
                    this.loading = false;
                    this.notifyChange(KuiuConstants.LIST_MOVIES);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case KuiuConstants.LIST_SERIES:
                try {
                    this.listSeries.clear();
                    this.listSeries.addAll(KuiuSingleton.currentPage.loadMoreSeriesList());
                    this.currentListsize = this.listSeries.size();
                    this.loading = false;
                    this.notifyChange(KuiuConstants.LIST_SERIES);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public View createTabContent(String tag) {
        View v = null;
        if (tag.equals("cinema")) {
            this.currentListType = KuiuConstants.LIST_CINE;
            if (this.gridViewCinema == null) {
                this.gridViewCinema = new GridView(getActivity());
                this.gridViewCinema.setColumnWidth(160);
                this.gridViewCinema.setHorizontalSpacing(0);
                this.gridViewCinema.setVerticalSpacing(5);
                // The column width is in pixels, and AUTO_FIT fits as many columns as the width
                // allows: a grid 800 pixels wide with no horizontal spacing gets 5 columns of 160.
                this.gridViewCinema.setNumColumns(GridView.AUTO_FIT);
                this.gridViewCinema.setOnItemClickListener(this);
                this.gridViewCinema.setOnScrollListener(this);
                // The adapter gets the list field itself, so clearing or adding through the
                // adapter and editing the list change the same data.
                this.listAdapterCinema = new ResultListAdapter(getActivity(), 0, this.listCinema);
                this.gridViewCinema.setAdapter(this.listAdapterCinema);
            }
            v = this.gridViewCinema;
        } else if (tag.equals("movie")) {
            this.currentListType = KuiuConstants.LIST_MOVIES;
            if (this.gridViewMovie == null) {
                this.gridViewMovie = new GridView(getActivity());
                this.gridViewMovie.setColumnWidth(160);
                this.gridViewMovie.setHorizontalSpacing(0);
                this.gridViewMovie.setVerticalSpacing(5);
                this.gridViewMovie.setNumColumns(GridView.AUTO_FIT);
                this.gridViewMovie.setOnItemClickListener(this);
                this.gridViewMovie.setOnScrollListener(this);
                this.listAdapterMovie = new ResultListAdapter(getActivity(), 0, this.listMovie);
                this.gridViewMovie.setAdapter(this.listAdapterMovie);
            }
            v = this.gridViewMovie;
        } else if (tag.equals("series")) {
            this.currentListType = KuiuConstants.LIST_SERIES;
            if (this.gridViewSeries == null) {
                this.gridViewSeries = new GridView(getActivity());
                this.gridViewSeries.setColumnWidth(160);
                this.gridViewSeries.setHorizontalSpacing(0);
                this.gridViewSeries.setVerticalSpacing(5);
                this.gridViewSeries.setNumColumns(GridView.AUTO_FIT);
                this.gridViewSeries.setOnItemClickListener(this);
                this.gridViewSeries.setOnScrollListener(this);
                this.listAdapterSeries = new ResultListAdapter(getActivity(), 0, this.listSeries);
                this.gridViewSeries.setAdapter(this.listAdapterSeries);
            }
            v = this.gridViewSeries;
        } else if (tag.equals("search")) {
            this.currentListType = KuiuConstants.LIST_SEARCH;
            // This grid gets no click or scroll listener, so onItemClick only ever sees the other
            // three grids.
            this.gridViewSearch = new GridView(getActivity());
            this.listAdapterSearch = new ResultListAdapter(getActivity(), 0, this.listSearch);
            this.gridViewSearch.setAdapter(this.listAdapterSearch);
            v = this.gridViewSearch;
        }
        // The type is passed as an Integer in the task's raw Object array, and doInBackground
        // casts it back.
        new LoadListTask().execute(this.currentListType);
        return v;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    // Loads the list of the current tab in the background
    private class LoadListTask extends AsyncTask {

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes values set in the
         * worker visible to the UI-thread callback that follows.
         */
        int listType;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground starts.
            mListener.showProgressBar();
            loading = true;
        }

        @Override
        protected Object doInBackground(Object[] type) {
            // Starts empty, so the search type or a failed load hands an empty list to the
            // adapter.
            List<ResultListElement> list = new ArrayList<>();
            // Fetches the list of the tab type given to execute; onPostExecute hands it to that
            // tab's adapter. The search tab fetches nothing here.
            listType = (Integer) type[0];
            try {
                switch (listType) {
                    case KuiuConstants.LIST_CINE:
                        list = KuiuSingleton.currentPage.loadCinemaList();
                        break;
                    case KuiuConstants.LIST_MOVIES:
                        list = KuiuSingleton.currentPage.loadMovieList();
                        break;
                    case KuiuConstants.LIST_SERIES:
                        list = KuiuSingleton.currentPage.loadSeriesList();
                        break;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            currentListsize = list.size();
            return list;
        }

        @Override
        protected void onPostExecute(Object res) {
            // mListener is null once the fragment is detached while the load ran.
            if (mListener != null) {
                mListener.hideProgressBar();
            }
            // The adapter holds the tab's list itself, so clear and addAll refill it and refresh
            // the grid.
            ResultListAdapter adapter = listType == KuiuConstants.LIST_CINE ? listAdapterCinema
                    : listType == KuiuConstants.LIST_MOVIES ? listAdapterMovie
                    : listType == KuiuConstants.LIST_SERIES ? listAdapterSeries : listAdapterSearch;
            adapter.clear();
            adapter.addAll((List<ResultListElement>) res);
            // Cleared only after the adapter holds the new items.
            loading = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The tapped grid tells the list: currentListType is the tab built last, not the one shown.
        switch (parent == this.gridViewCinema ? KuiuConstants.LIST_CINE
                : parent == this.gridViewMovie ? KuiuConstants.LIST_MOVIES : KuiuConstants.LIST_SERIES) {
            case KuiuConstants.LIST_CINE:
                // pos indexes the list behind the tapped grid; its link and type go to the host,
                // which opens the detail page.
                mListener.loadResultDetailPageView(listCinema.get(pos).getLink(), listCinema.get(pos).getType());
                break;
            case KuiuConstants.LIST_MOVIES:
                mListener.loadResultDetailPageView(listMovie.get(pos).getLink(), listMovie.get(pos).getType());
                break;
            case KuiuConstants.LIST_SERIES:
                mListener.loadResultDetailPageView(listSeries.get(pos).getLink(), listSeries.get(pos).getType());
                break;
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that LoadListTask's onPostExecute, which checks it, can still finish after
        // the fragment has left its activity.
        mListener = null;
    }

    /**
     * The hosting activity implements this to show and hide the progress bar and to open the
     * detail page for a result's url and type.
     */
    public interface OnFragmentInteractionListener {

        void showProgressBar();
        void hideProgressBar();
        void loadResultDetailPageView(String url, String type);
    }

    /**
     * Adds tabs in the fixed order cinema, movie, series, search for each section currentPage
     * reports. The tags must match those tested in createTabContent. A page offering only movies
     * and search gets two tabs, with "movie" first.
     */
    private void initTabs() {
        if (KuiuSingleton.currentPage.hasCinema()) {
            this.tabHost.addTab(tabHost.newTabSpec("cinema").setIndicator("Cinema").setContent(this));
        }
        if (KuiuSingleton.currentPage.hasMovie()) {
            this.tabHost.addTab(tabHost.newTabSpec("movie").setIndicator("Movies").setContent(this));
        }
        if (KuiuSingleton.currentPage.hasSeries()) {
            this.tabHost.addTab(tabHost.newTabSpec("series").setIndicator("TV Shows").setContent(this));
        }
        if (KuiuSingleton.currentPage.isSearchable()) {
            this.tabHost.addTab(tabHost.newTabSpec("search").setIndicator("Search").setContent(this));
        }
    }
}
