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
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalsator.kuiu.streamseiten.StreamPageIF;

import java.io.IOException;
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

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link KuiuFragmentGenreList.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link KuiuFragmentGenreList#newInstance} factory method to
 * create an instance of this fragment.
 */

@EFragment(R.layout.fragment_kuiu_fragment_genre_list)
public class KuiuFragmentGenreList extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "list";
    private static final String ARG_PARAM2 = "listtitle";

    private OnFragmentInteractionListener mListener;

    @Bean
    KuiuSingleton kuiuSingleton;

    @ViewById
    ListView listView;

    @ViewById
    GridView gridView;

    @ViewById
    ImageButton imageView3;

    @ViewById
    ImageView imageView2;

    @ViewById
    RelativeLayout rootLayout;

    @ViewById
    LinearLayout tabs;

    //property values for saving and restoring the instancestate
    @InstanceState
    protected int listselection = -1;
    @InstanceState
    protected int genreselection = 0;
    @InstanceState
    protected int listposition = 0;

    private boolean portrait = false;

    private boolean aktualisieren = false;

    private boolean loading = false;

    /**
     * Holds one result list per entry of mJsonListPages at the same index; setAvailablePages adds
     * to both lists together.
     */
    private List<List<ResultListElement>> mJsonResultLists = new ArrayList<>();
    // ResultListElements (selected list)
    private List<ResultListElement> mJsonResultList = new ArrayList<>();
    // StreamPages
    private List<StreamPageIF> mJsonListPages = new ArrayList<>();

    private List<Button> buttonlist = new ArrayList<>();

    /**
     * resultListAdapter is bound to mJsonResultList, so that list is changed in place with
     * clear/addAll and never replaced.
     */
    private ResultListAdapter resultListAdapter = null;
    private KuiuDetailMenuAdapter pageSideMenuListAdapter = null;

    private KuiuPages kuiupages = new KuiuPages();


    //<editor-fold Loading Spinner Handling>
    @UiThread
    protected void hidelistLoadingSpinner() {
        // getActivity() is only used while attached. This releases the orientation lock that
        // showlistLoadingSpinner sets.
        if (isAdded()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        if (mListener != null) {
            mListener.hideProgressBar();
        }
    }

    @UiThread
    protected void showlistLoadingSpinner() {
        // Locks the current orientation, so a rotation does not recreate the activity while a load
        // is running.
        lockScreenOrientation();
        if (mListener != null) {
            mListener.showProgressBar();
        }
    }

    //</editor-fold>

    public KuiuFragmentGenreList() {
        // Required empty public constructor
    }

    public static KuiuFragmentGenreList_ newInstance() {

        return new KuiuFragmentGenreList_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 means no value was restored from instance state; the first page is used then, because
        // init indexes mJsonListPages with listselection.
        if (listselection == -1){
            listselection = 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            // The host activity must implement OnFragmentInteractionListener; otherwise attaching
            // fails here.
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onPause() {
        // loadList and loadMore share the id "task", so this cancels both.
        super.onPause();
        //Interrupt all background navigation, retain only the view stuff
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

    //set the available pages
    void setAvailablePages(){
        // Pages are collected only once, so a second init for a new view does not append the pages
        // or their result lists again.
        if (mJsonListPages.size() == 0) {
            kuiupages.setStreampages();

            List<StreamPageIF> streampages = kuiupages.getStreampages();
            for (int i = 0; i < streampages.size(); i++) {
                // Only pages with genres are kept, so menu positions index this filtered list, not
                // kuiupages.getStreampages().
                if (streampages.get(i).hasGenres()) {
                    mJsonListPages.add(streampages.get(i));
                    mJsonResultLists.add(new ArrayList<ResultListElement>());
                }
            }
        }
    }

    //<editor-fold onclickhandling>
    @Click(R.id.imageView3)
    void ivclicked(){
        if (listView.getVisibility() == View.INVISIBLE) {
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.INVISIBLE);
        }
    }
    //</editor-fold>

    //<editor-fold initting functions>
    @AfterViews
    void init() {
        if (isAdded()) {
            // In portrait the side menu is toggled through imageView3 and hidden after a
            // selection.
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                portrait = true;
            }

            setAvailablePages();

            if (portrait) {
                // listselection must be below mJsonListPages.size(); a restored index assumes the
                // same set of pages.
                imageView3.setImageResource(mJsonListPages.get(listselection).getLogoRes());
            }

            pageSideMenuListAdapter = new KuiuDetailMenuAdapter(getActivity(), 0, mJsonListPages);

            listView.setAdapter(pageSideMenuListAdapter);

            resultListAdapter = new ResultListAdapter(KuiuSingleton.getActivity(), 0, mJsonResultList);
            gridView.setAdapter(resultListAdapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    listposition = pos;
                    // Reads from the per-page list; after finishLoading and addMoreToList it holds
                    // the same elements as the shown grid.
                    mListener.loadResultDetail(mJsonResultLists.get(listselection).get(listposition).mLink, mJsonResultLists.get(listselection).get(listposition).mType);
                }
            });

            gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // not needed
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The last row is reached when, for example, firstVisibleItem 8 plus
                    // visibleItemCount 12 equals totalItemCount 20.
                    int lastInScreen = firstVisibleItem + visibleItemCount;
                    // The loading flag blocks the repeated onScroll calls while loadMore runs. The
                    // non-empty check stops paging before the first load has filled the grid.
                    if (!loading && (lastInScreen == totalItemCount) && mJsonListPages.size() > listselection && mJsonResultList.size() > 0 && mJsonListPages.get(listselection).hasMoreGenre(genreselection)) {
                        showlistLoadingSpinner();
                        loading = true;
                        loadMore(listselection, genreselection);
                    }
                }
            });

            imageView2.setImageResource(R.drawable.ic_menu_docus);

            //init listmenu
            initListMenu();
            //take care of correct checking
            listView.setItemChecked(listselection, true);

            showEmptyList();

            showGenreButtons(listselection);

            loadList(listselection, genreselection);
        }
    }
    //</editor-fold>

    @Background(id="task")
    public void loadMore(int listviewpos, int genre){
        try {
            // addMoreToList replaces the shown content with temp, so the grid shows exactly what
            // loadMoreGenreList returns.
            List<ResultListElement> temp = mJsonListPages.get(listviewpos).loadMoreGenreList(genre);
            addMoreToList(listviewpos, genre, temp);
        } catch (IOException e) {
            return;
        } finally {
            // Runs on success and on any throw, so paging is allowed again and the spinner and the
            // orientation lock are always released.
            loading = false;
            hidelistLoadingSpinner();
        }
    }

    @UiThread
    void showEmptyList() {
        // Runs on the UI thread because it changes the adapter's backing list. loadList calls it
        // from a background thread.
        mJsonResultList.clear();
        resultListAdapter.notifyDataSetChanged();
    }

    void showGenreButtons(int listviewpos) {
        StreamPageIF page = mJsonListPages.get(listviewpos);
        List<Genre> genres = page.getGenres();

        buttonlist.clear();
        // The tag holds the genre index that onClick reads back.
        tabs.removeAllViews();
        for(int i = 0; i < genres.size(); i++) {
            Button button = new Button(getActivity());
            button.setText(getResources().getString(genres.get(i).genreNameResource));
            button.setTag(i);
            button.setOnClickListener(this);
            button.setBackgroundResource(0);
            tabs.addView(button);
            buttonlist.add(button);
        }
    }

    @Background(id="task")
    protected void loadList(int listviewpos, int genre) {
        // This runs on a background thread; showEmptyList, enableButton and finishLoading are
        // posted to the UI thread.
        showEmptyList();
        genreselection = genre;
        // showGenreButtons must run before this, so that buttonlist has an entry at index genre.
        enableButton(genre);

        showlistLoadingSpinner();
        StreamPageIF page = mJsonListPages.get(listviewpos);
        List<ResultListElement> temp = null;

        try {
            // A cached non-empty list is reused. The list is loaded again only when it is empty or
            // aktualisieren is set, and the flag is then cleared.
            temp = page.getGenreList(genre);
            //load new data if there is no data loaded yet or a refresh is requested
            if (temp.size() == 0 || aktualisieren) {
                // Paging is reset before the reload, so loadMore continues from the first page.
                page.resetCurrentGenrePage(genre);
                temp = page.loadGenreList(genre);
                aktualisieren = false;
            }
        } catch (Throwable t) {
        } finally {
            hidelistLoadingSpinner();
            // If no list came back, temp stays null and an empty list is what finishLoading
            // stores.
            if (temp == null) {
                temp = new ArrayList<>();
            }
        }
        finishLoading(listviewpos, genre, temp);
    }


    @UiThread
    protected void enableButton(int pos) {
        for (int i = 0; i < buttonlist.size(); i++)
            buttonlist.get(i).setBackgroundResource(0);
        buttonlist.get(pos).setBackgroundResource(android.R.color.holo_blue_dark);
    }

    //<editor-fold show and add more>
    @UiThread
    void finishLoading(int listviewpos, int genre, List<ResultListElement> result){
        // The result is stored and shown only if the user has not switched page or genre during
        // the load.
        if (listviewpos == listselection && genre == genreselection) {
            mJsonResultLists.set(listviewpos, result);
            mJsonResultList.clear();
            mJsonResultList.addAll(result);
            showList(listviewpos);
        }
    }

    @UiThread
    protected void addMoreToList(int listviewpos, int genre, List<ResultListElement> temp) {
            // Like finishLoading, only for the page and genre still selected.
            if (listviewpos == listselection && genre == genreselection) {
                mJsonResultLists.set(listviewpos, temp);
                mJsonResultList.clear();
                mJsonResultList.addAll(temp);
                resultListAdapter.notifyDataSetChanged();
            }
    }
    //</editor-fold>

    @ItemClick(R.id.listView)
    void listViewItemClicked(int pos) {
        //interrupt potential current loading process
        if (listselection != pos) {
            //Interrupt the ongoing background task and start a new one provided for the new content
            BackgroundExecutor.cancelAll("task", true);
            loading = false;
            //set the current position of the select menu item and load the list content for this section
            listselection = pos;
            // listposition is reset so that showList scrolls the new page to its top.
            listposition = 0;
            if (portrait) {
                imageView3.setImageResource(mJsonListPages.get(pos).getLogoRes());
            }
            //scroll to top
            gridView.setSelection(0);
            //show the loading list
            showEmptyList();
            //show genre buttons
            showGenreButtons(listselection);
            //show the loaded list
            loadList(listselection, 0);
        }
        // In portrait the overlaid menu is hidden after any pick, even a pick of the current page.
        if (portrait) {
            listView.setVisibility(View.INVISIBLE);
        }
    }

    //<editor-fold notify adapter>

    @UiThread
    protected void initListMenu() {
        if (mJsonListPages != null) {
            pageSideMenuListAdapter.notifyDataSetChanged();
        }
    }

    @UiThread
    protected void showList(int listviewpos) {
        resultListAdapter.notifyDataSetChanged();
        // Restores the grid position saved from the last item click.
        gridView.setSelection(listposition);
        hidelistLoadingSpinner();
    }

    //</editor-fold>

    // lock the screen to its current orientation while loading
    private void lockScreenOrientation() {
        final Display display = KuiuSingleton.getActivity().getWindowManager().getDefaultDisplay();
        final int rotation = display.getRotation();
        final Point size = new Point();
        display.getSize(size);
        final int orientation;
        // Maps rotation and screen shape to a fixed orientation. For example, 1280x800 at
        // ROTATION_0 gives LANDSCAPE, 800x1280 at ROTATION_180 gives REVERSE_PORTRAIT, 800x1280 at
        // ROTATION_90 gives REVERSE_PORTRAIT, and at ROTATION_270 it gives PORTRAIT.
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            if (size.x > size.y) {
                if (rotation == Surface.ROTATION_0) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
            } else {
                if (rotation == Surface.ROTATION_0) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                }
            }
        } else {
            if (size.x > size.y) {
                if (rotation == Surface.ROTATION_90) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
            } else {
                if (rotation == Surface.ROTATION_90) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                } else {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
            }
        }
        KuiuSingleton.getActivity().setRequestedOrientation(orientation);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        // Only the genre buttons get this listener, and each one carries its Integer index as its
        // tag.
        int pos = (Integer) v.getTag();

        if (pos != genreselection) {
            //Interrupt the ongoing background task and start a new one provided for the new content
            BackgroundExecutor.cancelAll("task", true);
            loading = false;
            //set the current position of the select menu item and load the list content for this section
            genreselection = pos;
            // Cancelling first, plus the selection check in finishLoading, keeps an older load
            // from replacing this genre's list.
            loadList(listselection, pos);
            //scroll to top
            gridView.setSelection(0);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        public void loadResultDetail(String link, String type);
        public void showProgressBar();
        public void hideProgressBar();
    }

}
