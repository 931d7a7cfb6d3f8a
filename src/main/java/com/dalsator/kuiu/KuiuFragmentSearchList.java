/*
 * Searches the selected stream pages for a query and shows the merged results in a grid. search
 * reads the query, hides the keyboard, clears the results, locks the screen orientation and shows
 * progress. It then gets the pages to search from KuiuPages, and startSearch runs one background
 * performSearch per page. Each answer reaches updateUIAfterSearch on the UI thread, which adds it
 * and, once every page has answered, lets updateUI release the lock, rebuild the grid's adapter,
 * set the title and keep the list in kuiuSingleton. The query, a query handed in from an intent
 * and the last tapped position live in KuiuSingleton, so init can restore them when the view is
 * rebuilt.
 */
package com.dalsator.kuiu;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_kuiu_fragment_search_list)
public class KuiuFragmentSearchList extends Fragment {

    /**
     * AndroidAnnotations binds these fields by matching their names to view ids in the layout,
     * before init runs.
     */
    @ViewById
    ImageView imageView6;
    @ViewById GridView gridView;
    @ViewById EditText query;
    @ViewById ImageButton btnsearch;
    @ViewById ImageButton btnClearSearchField;
    @ViewById TextView textView;
    @ViewById TextView textView1;
    @ViewById CheckBox checkBoxMovie;
    @ViewById CheckBox checkBoxSeries;
    @ViewById CheckBox checkBoxGerman;
    @ViewById CheckBox checkBoxEnglish;
    @ViewById CheckBox checkBoxMagyar;
    @ViewById CheckBox checkBoxItaliano;
    @ViewById RelativeLayout searchbox;
    @ViewById RelativeLayout checkBoxContainer;
    @ViewById ListView listViewCheckBoxes;

    @Bean
    KuiuSingleton kuiuSingleton;

    /**
     * The hosting activity, set in onAttach and set back to null in onDetach; the spinner methods
     * check it because background answers can arrive after detaching.
     */
    private OnFragmentInteractionListener mListener;

    private KuiuPages kuiupages = new KuiuPages();
    /**
     * Set to what getPagesToSearch returns at each search; updateUIAfterSearch compares each
     * answer's page list with it by reference.
     */
    protected List<StreamPageIF> pagesToSearch = new ArrayList<>();
    /**
     * Results gathered from all pages. init may swap in the list saved in kuiuSingleton, and
     * updateUI hands it back, so the fragment and the singleton share one list object.
     */
    protected List<ResultListElement> mResultList = new ArrayList<>();
    private ResultListAdapter listAdapter = null;
    private SearchListAdapter searchAdapter = null;
    /**
     * Number of pages that have answered the current search; search resets it to zero.
     */
    private int numbOfSearchComplete = 0;
    private String listtitle;

    // Locks the screen to its current orientation while a search is running
    private void lockScreenOrientation() {
        int rotation, orientation;
        Display display = KuiuSingleton.getActivity().getWindowManager().getDefaultDisplay();
        rotation = display.getRotation();
        Point size = new Point();
        display.getSize(size);
        boolean isWide = size.x > size.y;

        // Rotation is measured from the device's natural orientation, so it is combined with
        // whether the screen is wider than tall: a phone that is naturally portrait reports
        // ROTATION_90 and is wide when turned, and so gets LANDSCAPE. The same phone at
        // ROTATION_270 gets REVERSE_LANDSCAPE, and a tablet that is naturally landscape at
        // ROTATION_0 is wide and gets LANDSCAPE.
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            if (isWide) {
                orientation = rotation == Surface.ROTATION_0 ?
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else {
                orientation = rotation == Surface.ROTATION_0 ?
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            }
        } else {
            if (isWide) {
                orientation = rotation == Surface.ROTATION_90 ?
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else {
                // A tall screen at 90 or 270 means a naturally landscape device turned on its
                // side: 90 maps to REVERSE_PORTRAIT and 270 to PORTRAIT.
                orientation = rotation == Surface.ROTATION_90 ?
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT :
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }

        KuiuSingleton.getActivity().setRequestedOrientation(orientation);
    }

    @UiThread
    protected void showlistLoadingSpinner() {
        lockScreenOrientation();

        if (this.mListener != null) {
            this.mListener.showProgressBar();
        }
    }

    @UiThread
    protected void hidelistLoadingSpinner() {
        // getActivity is null once the fragment is detached, so the lock is released only while
        // attached, also after the user has left the search screen.
        if (this.getActivity() != null) {
            this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        if (this.mListener != null) {
            this.mListener.hideProgressBar();
        }
    }

    /**
     * Callers must use this generated subclass, since only it performs the view binding and bean
     * injection.
     */
    public static KuiuFragmentSearchList_ newInstance() {
        return new KuiuFragmentSearchList_();
    }

    public KuiuFragmentSearchList() {}

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mListener = null;
        // The intent query is consumed here, so a later init does not search it again.
        KuiuSingleton.strIntentQuery = "";
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @AfterViews
    void init() {
        if (this.isAdded()) {
            searchAdapter = new SearchListAdapter(this.getActivity(), 0, kuiupages.getAllSearchableStreampages());
            listViewCheckBoxes.setAdapter(searchAdapter);

            listAdapter = new ResultListAdapter(KuiuSingleton.getActivity(), 0, mResultList);
            gridView.setAdapter(listAdapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                    // Remembered so that a rebuilt view can scroll back to the tapped result.
                    KuiuSingleton.search_list_position = pos;
                    mListener.loadResultDetail(mResultList.get(pos).mLink, mResultList.get(pos).mType);
                }
            });

            searchbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the search box toggles the checkbox panel of pages to search and
                    // swaps the arrow icon to match.
                    if (checkBoxContainer.getVisibility() == View.VISIBLE) {
                        checkBoxContainer.setVisibility(View.GONE);
                        imageView6.setImageResource(R.drawable.ic_action_expand);
                    } else {
                        checkBoxContainer.setVisibility(View.VISIBLE);
                        imageView6.setImageResource(R.drawable.ic_action_collapse);
                    }
                }
            });

            query.setOnKeyListener(new View.OnKeyListener() {

                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // If the event is a key-down event on the "enter" button
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        search();
                        // Returning true consumes Enter, so the field does not receive it; other
                        // keys fall through to the default handling.
                        return true;
                    }
                    return false;
                }
            });

            if (query.getText().length() > 0) {
                query.setText("");
            }
            // Scrolls back to the last tapped result when the grid already has items.
            if (KuiuSingleton.search_list_position > 0 && gridView.getCount() > 0) {
                gridView.smoothScrollToPosition(KuiuSingleton.search_list_position);
            }

            // A query handed in from an intent takes precedence: it becomes the current query, is
            // consumed and searched at once. Otherwise the last query and its saved results are
            // restored without searching.
            if (KuiuSingleton.strIntentQuery != "") {
                query.setText(KuiuSingleton.strIntentQuery);
                KuiuSingleton.strQuery = KuiuSingleton.strIntentQuery;
                KuiuSingleton.strIntentQuery = "";
                search();
            } else {
                query.setText(KuiuSingleton.strQuery);
                // Adopts the singleton's list object, so the clear and addAll calls of later
                // searches act on it.
                mResultList = kuiuSingleton.searchResultList;
                if (mResultList.size() > 0) {
                    updateUI();
                }
            }
        }
    }

    @UiThread
    void setResultListTitle(String title) {
        this.textView.setText(title);
    }

    @Click(R.id.btnsearch)
    void search() {
        // A new search forgets the scroll position and restarts the answer count before any page
        // answers.
        KuiuSingleton.search_list_position = 0;
        this.numbOfSearchComplete = 0;
        String text = query.getText().toString();
        KuiuSingleton.strQuery = text;

        InputMethodManager imm =
                (InputMethodManager) KuiuSingleton.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(query.getWindowToken(), 0);

        // An empty query only hides the keyboard and keeps the old results.
        if (text.length() > 0) {
            this.mResultList.clear();
            this.showlistLoadingSpinner();
            this.pagesToSearch = this.kuiupages.getPagesToSearch();
            if (this.pagesToSearch != null && this.pagesToSearch.size() > 0) {
                startSearch(65535);
            } else {
                // No page to search, so the search ends here, and so does an earlier one's spinner.
                this.hidelistLoadingSpinner();
            }
        }
    }


    @Click(R.id.btnClearSearchField)
    void clearSearchField() {
        // Empties only the field; the results and the saved query stay as they are.
        query.setText("");
    }

    protected void startSearch(int flags) {
        // Each performSearch call returns at once and runs in the background, one call per page.
        // It carries this search's page list, which tells its answer from a later search's.
        for (int i = 0; i < this.pagesToSearch.size(); i++) {
            this.performSearch(this.pagesToSearch.get(i), flags, this.pagesToSearch);
        }
    }

    @Background
    protected void performSearch(StreamPageIF page, int flags, List<StreamPageIF> searchPages) {
        List<ResultListElement> res = new ArrayList<>();
        try {
            res = page.search(KuiuSingleton.strQuery);
        } catch (UnsupportedEncodingException e) {
        } catch (IOException e) {
        } catch (Throwable e) {
        }
        this.updateUIAfterSearch(res, searchPages);
    }

    @UiThread
    protected void addResults(List<ResultListElement> results) {
        this.mResultList.clear();
        this.mResultList.addAll(results);
    }

    @UiThread
    protected void updateUIAfterSearch(List<ResultListElement> res, List<StreamPageIF> searchPages) {
        // Runs on the UI thread, so the count and the shared list are changed by one thread only.
        // A late answer of an earlier search is dropped.
        if (searchPages != this.pagesToSearch) {
            return;
        }
        // With 3 pages, updateUI runs on the third answer, in whatever order the pages reply.
        this.numbOfSearchComplete++;
        // A null answer is skipped but still counted.
        if (res != null) {
            this.mResultList.addAll(res);
        }
        if (this.numbOfSearchComplete == this.pagesToSearch.size()) {
            this.updateUI();
        }
    }

    @UiThread
    protected void updateUI() {
        // Also when the user has left the search screen, so the orientation lock is released.
        this.hidelistLoadingSpinner();
        if (this.isAdded()) {
            checkBoxContainer.setVisibility(View.GONE);
            imageView6.setImageResource(R.drawable.ic_action_expand);
            // A new adapter is needed because init may have replaced mResultList with the
            // singleton's list after the first adapter was built over the old one.
            listAdapter = new ResultListAdapter(this.getActivity(), 0, mResultList);
            gridView.setAdapter(listAdapter);

            String s = String.valueOf(mResultList.size());
            String s2 = this.getResources().getString(R.string.ergebnisse_fuer);
            // The title is the result count, the ergebnisse_fuer string and the query, joined by
            // spaces.
            this.setResultListTitle(s + " " + s2 + " " + KuiuSingleton.strQuery);

            // Saved so that init can restore these results when the user returns without a new
            // intent query.
            this.kuiuSingleton.searchResultList = mResultList;
        }
    }

    /**
     * The hosting activity implements this to open a result's detail page from its link and type
     * and to show and hide the progress bar.
     */
    public interface OnFragmentInteractionListener {
        void loadResultDetail(String link, String type);
        void showProgressBar();
        void hideProgressBar();
    }

}
