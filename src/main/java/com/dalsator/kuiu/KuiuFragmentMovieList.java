/*
 * Shows movie results for one selected stream page at a time in a grid, next to a side list of the
 * pages that offer movies. init builds the page list and both adapters, then loadList fetches the
 * selected page's list as a background "task" and finishLoading copies it on the UI thread into
 * mJsonResultList, the list the grid adapter shows. Scrolling to the end of the grid runs loadMore
 * for further items. mJsonResultLists keeps one result list per entry of mJsonListPages, and
 * listselection picks the one on screen. Switching pages or pausing cancels every "task", and the
 * screen orientation stays locked from the start of a load until its spinner is hidden.
 */
package com.dalsator.kuiu;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalsator.kuiu.streamseiten.StreamPageIF;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

@EFragment(R.layout.fragment_kuiu_fragment_movie_list)
public class KuiuFragmentMovieList extends Fragment {
    private static final String ARG_PARAM1 = "list";
    private static final String ARG_PARAM2 = "listtitle";

    // AA
    @Bean
    KuiuSingleton kuiuSingleton;
    @ViewById
    GridView gridView;
    @ViewById
    ListView listView;
    @ViewById
    RelativeLayout rootLayout;
    @ViewById
    ImageView imageView2;
    @ViewById
    ImageButton imageView3;

    // AA Settings
    @InstanceState
    protected int listselection = -1;
    /**
     * Index of the last tapped grid item, kept across recreation so showList can scroll back to
     * it; set back to 0 when another page is chosen.
     */
    @InstanceState
    protected int listposition = 0;
    /**
     * Set only in init from the current configuration; in portrait the side list is shown and
     * hidden with the logo button.
     */
    private boolean portrait = false;

    // Weitere
    private OnFragmentInteractionListener mListener;
    private KuiuPages kuiupages = new KuiuPages();
    /**
     * Set by performButtonClicked so the next loadList skips the page's cached list and fetches
     * again from the first page; loadList clears it after that fetch.
     */
    private boolean aktualisieren = false;
    /**
     * Lets onScroll start only one loadMore at a time; cleared in loadMore's finally, in onPause
     * and when another page is chosen.
     */
    private boolean loading = false;

    // JSON-Listen
    private List<List<ResultListElement>> mJsonResultLists = new ArrayList<>();
    /**
     * The one list the grid adapter was built with, so it is always refilled in place with clear
     * and addAll instead of being replaced.
     */
    private List<ResultListElement> mJsonResultList = new ArrayList<>();
    /**
     * Pages that have movies; index i here matches slot i of mJsonResultLists and row i of the
     * side menu.
     */
    private List<StreamPageIF> mJsonListPages = new ArrayList<>();

    // Adapter
    private ResultListAdapter resultListAdapter = null;
    private KuiuDetailMenuAdapter pageSideMenuListAdapter = null;

    @UiThread
    protected void hidelistLoadingSpinner() {
        // Runs later on the UI thread, when the fragment may already be detached and getActivity
        // would return null.
        if (isAdded()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        if (mListener != null) {
            mListener.hideProgressBar();
        }
    }

    @UiThread
    protected void showlistLoadingSpinner() {
        // Keeps the current orientation until hidelistLoadingSpinner sets it back to unspecified.
        lockScreenOrientation();
        if (mListener != null) {
            mListener.showProgressBar();
        }
    }

    public KuiuFragmentMovieList() {
        // Required empty public constructor
    }

    public static KuiuFragmentMovieList_ newInstance() {
        return new KuiuFragmentMovieList_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 means no selection is stored, so the first page with movies is chosen.
        if (listselection == -1) {
            listselection = 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener; any other activity fails here with a
            // clearer message.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels queued work and interrupts running work of loadList, loadMore and
        // performButtonClicked, which all share the "task" id.
        BackgroundExecutor.cancelAll("task", true);
        // A cancelled load may never run, so its paging flag and spinner are released here.
        loading = false;
        hidelistLoadingSpinner();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Rebuilds the page list and adds an empty result slot per page; only pages with hasMovie are
     * kept, so with pages 0 to 3 where only 1 and 3 have movies, menu row 0 is page 1 and row 1 is
     * page 3.
     */
    void setAvailablePages() {
        mJsonListPages.clear();
        mJsonResultLists.clear();
        kuiupages.setStreampages();
        List<StreamPageIF> streampages = kuiupages.getStreampages();
        for (int i = 0; i < streampages.size(); i++) {
            if (streampages.get(i).hasMovie()) {
                mJsonListPages.add(streampages.get(i));
                mJsonResultLists.add(new ArrayList<ResultListElement>());
            }
        }
    }

    @Click({R.id.imageView3})
    void ivclicked() {
        // The logo button toggles the side list between visible and invisible.
        if (listView.getVisibility() == View.INVISIBLE) {
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.INVISIBLE);
        }
    }

    @AfterViews
    void init() {
        if (isAdded()) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                portrait = true;
            }

            setAvailablePages();

            // Im Portraitmodus wird das Logo der gewählten Seite angezeigt
            if (portrait) {
                // Requires listselection to be a valid index of mJsonListPages.
                imageView3.setImageResource(mJsonListPages.get(listselection).getLogoRes());
            }

            pageSideMenuListAdapter = new KuiuDetailMenuAdapter(getActivity(), 0, mJsonListPages);
            listView.setAdapter(pageSideMenuListAdapter);

            resultListAdapter = new ResultListAdapter(KuiuSingleton.getActivity(), 0, mJsonResultList);
            gridView.setAdapter(resultListAdapter);

            // Registrieren des Klick-Listeners
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    listposition = pos;
                    try {
                        // The item is read from the page's stored list, not from the grid's list;
                        // if that lookup fails, the catch shows a toast and reloads the page.
                        ResultListElement rl = mJsonResultLists.get(listselection).get(listposition);
                        mListener.loadResultDetail(rl.mLink, rl.mType);
                    } catch (Throwable e) {
                        Utils.showToast(getActivity(), R.string.error_list_reload);
                        loadList(listselection);
                    }
                }

            });
            gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Starts paging once the last row is visible: with first item 12, 8 visible
                    // and 20 in total, lastItem is 20, which equals the total. The other checks
                    // skip paging while a load is running, while the grid is empty during the
                    // first load and when the page has nothing more.
                    int lastItem = firstVisibleItem + visibleItemCount;
                    if (!loading && (lastItem == totalItemCount) && mJsonListPages.size() > listselection
                            && mJsonResultList.size() > 0
                            && mJsonListPages.get(listselection).hasMoreMovie()) {
                        showlistLoadingSpinner();
                        loading = true;
                        loadMore(listselection);
                    }
                }
            });

            // Anzeigen des Film-Icons
            imageView2.setImageResource(R.drawable.ic_menu_movies);

            // Zeichnen des LeftMenus
            initListMenu();

            // Man sieht das richtige Menu-Element
            listView.setItemChecked(listselection, true);

            // Die Liste wird geleert
            showEmptyList();

            // Laden der Daten
            loadList(listselection);
        }
    }

    @Background(id = "task")
    public void loadMore(int listSelection) {

        try {
            // The returned list replaces the stored list for this page (see addMoreToList).
            List<ResultListElement> temp = mJsonListPages.get(listSelection).loadMoreMovieList();
            addMoreToList(listSelection, temp);
        } catch (Throwable e) {
        } finally {
            // Runs on success and failure, so paging is allowed again, the progress bar is hidden
            // and the orientation unlocked either way.
            loading = false;
            hidelistLoadingSpinner();
        }
    }

    @UiThread
    void showEmptyList() {
        mJsonResultList.clear();
        resultListAdapter.notifyDataSetChanged();
    }

    @Background(id = "task")
    protected void loadList(int listSelection) {
        showlistLoadingSpinner();
        List<ResultListElement> temp = null;
        // listSelection must be a valid index of mJsonListPages.
        StreamPageIF streampage = mJsonListPages.get(listSelection);
        try {
            temp = streampage.getMovieList();
            // The page's cached list is used unless it is empty or a refresh was requested;
            // resetCurrentPage comes first so loading starts again from the first page.
            if (temp.size() == 0 || aktualisieren) {
                streampage.resetCurrentPage();
                temp = streampage.loadMovieList();
                aktualisieren = false;
            }
        } catch (UnsupportedEncodingException e) {
        } catch (IOException e) {
            hidelistLoadingSpinner();
        } catch (Throwable e) {
        } finally {
            // If no list came back, this page's list is empty rather than another load's result.
            if (temp == null) {
                temp = new ArrayList<>();
            }
        }
        // Hands the list to the UI thread, where the adapters may be changed.
        finishLoading(listSelection, temp);
    }

    @UiThread
    void finishLoading(int listSelection, List<ResultListElement> result) {
        // Stored even when another page is now selected, so item clicks on this page later resolve
        // against the fetched list.
        mJsonResultLists.set(listSelection, result);
        // The grid is only refilled if the user has not switched pages since this load started.
        if (listSelection == listselection) {
            mJsonResultList.clear();
            mJsonResultList.addAll(result);
            showList(listSelection);
        }
    }

    @UiThread
    protected void addMoreToList(int listSelection, List<ResultListElement> temp) {
        // The grid's contents are replaced entirely, so temp has to hold every item loaded so far,
        // not just the new page. The grid changes only while its page is still selected.
        mJsonResultLists.set(listSelection, temp);
        if (listSelection == listselection) {
            mJsonResultList.clear();
            mJsonResultList.addAll(temp);
            resultListAdapter.notifyDataSetChanged();
        }
    }

    // Listener wenn der User einen Seitenlogo auf der linken Leiste auswählt
    @ItemClick({R.id.listView})
    void listViewItemClicked(int pos) {

        // Choosing the page already shown reloads nothing and only hides the menu in portrait.
        if (listselection != pos) {
            // Loads of the old page are stopped, and loading is cleared here because a cancelled
            // loadMore may never reach its finally, which would block paging on the new page.
            BackgroundExecutor.cancelAll("task", true);
            loading = false;
            listselection = pos;
            listposition = 0;

            if (portrait) {
                imageView3.setImageResource(mJsonListPages.get(pos).getLogoRes());
            }

            // Reste alter Daten werden entfernt und ganz nach oben gescrollt
            gridView.setSelection(0);

            showEmptyList();

            // Richtige Seite wird in der Galerie angezeigt
            loadList(pos);
        }

        if (portrait) {
            listView.setVisibility(View.INVISIBLE);
        }
    }

    @UiThread
    protected void initListMenu() {
        if (mJsonListPages != null) {
            // Redraws the menu rows from mJsonListPages.
            pageSideMenuListAdapter.notifyDataSetChanged();
        }
    }

    @UiThread
    protected void showList(int listSelection) {
        resultListAdapter.notifyDataSetChanged();
        // Scrolls back to the last tapped item, or to the top after a page change.
        gridView.setSelection(listposition);
        hidelistLoadingSpinner();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    // Sperrt die aktuelle Bildschirmausrichtung, solange geladen wird
    @SuppressWarnings("deprecation")
    private void lockScreenOrientation() {
        // get the display rotation
        final Display display = KuiuSingleton.getActivity().getWindowManager().getDefaultDisplay();
        final int rotation = display.getRotation();

        // get the current display width and height
        final Point displaySize = new Point();
        display.getSize(displaySize);
        final boolean isWide = displaySize.x > displaySize.y;

        int newOrientation;

        // Rotation alone cannot tell portrait from landscape, because that depends on the device's
        // natural orientation, so the width test decides. A phone turned to ROTATION_90 is wide
        // and locks to landscape; a tablet that is wide at ROTATION_0 also locks to landscape; a
        // device that is not wide at ROTATION_90 locks to reverse portrait.
        if (rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180) {
            if (isWide) {
                newOrientation = rotation == Surface.ROTATION_90 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else {
                newOrientation = rotation == Surface.ROTATION_90 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        } else if (isWide) {
            newOrientation = rotation == Surface.ROTATION_0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else {
            newOrientation = rotation == Surface.ROTATION_0 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        }

        // Applied to the activity held by KuiuSingleton; hidelistLoadingSpinner undoes it.
        KuiuSingleton.getActivity().setRequestedOrientation(newOrientation);
    }

    /**
     * Refresh: rebuilds the stream pages, clears the grid and reloads the selected page without
     * its cached list.
     */
    @Background(id = "task")
    void performButtonClicked() {
        kuiupages.setStreampages();
        // Aktualisieren soll nicht mit dem Cache geschehen
        aktualisieren = true;

        showEmptyList();
        loadList(listselection);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Opens the detail view for a tapped result, using its link and type.
         */
        void loadResultDetail(String link, String type);

        void hideProgressBar();

        void showProgressBar();
    }

}
