/*
 * Lists the series of every stream page that supports series, with a side menu (listView) to pick
 * the page and a grid (gridView) to show its series. setAvailablePages builds two parallel lists,
 * the pages and one cached result list per page, both indexed by listselection. Each page is
 * loaded by loadList, and further items by loadMore as the grid scrolls to its end; both run in
 * the background under the id "task". Their results arrive on the UI thread through finishLoading
 * or addMoreToList, which update the cache and copy the result into the grid's backing list only
 * if that page is still selected. Showing the loading spinner locks the screen orientation and
 * hiding it releases the lock. The host activity must implement OnFragmentInteractionListener,
 * which receives detail requests and the progress-bar calls.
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

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link KuiuFragmentSeriesList#newInstance} factory method to
 * create an instance of this fragment.
 */
@EFragment(R.layout.fragment_kuiu_fragment_movie_list)
public class KuiuFragmentSeriesList extends Fragment 
{
	private static final String ARG_PARAM1 = "list";
    private static final String ARG_PARAM2 = "listtitle";

    @ViewById
    GridView gridView;
    @ViewById
    RelativeLayout rootLayout;
    @ViewById
    ImageView imageView2;
    @ViewById
    ImageButton imageView3;
    @ViewById
    ListView listView;
    @Bean
    KuiuSingleton kuiuSingleton;
    
    /**
     * Index of the selected page in both mJsonListPages and mJsonResultLists; kept across
     * recreation as instance state.
     */
    @InstanceState
    protected
    int listselection = -1;
    /**
     * Grid position of the last clicked item; showList scrolls back to it.
     */
    @InstanceState 
    protected
    int listposition =0;
	
    private OnFragmentInteractionListener mListener;
    /**
     * Set only by init when the configuration is portrait; in portrait the selected page's logo is
     * shown and the menu hides after a choice.
     */
    private boolean portrait=false;
    private KuiuPages kuiupages=new KuiuPages();
    /**
     * Makes the next loadList reload the page from its start instead of using the cached list;
     * loadList clears it after that reload.
     */
    private boolean aktualisieren= false;
    /**
     * Blocks onScroll from starting a second loadMore while one is pending.
     */
    private boolean loading=false;

    /**
     * Holds one result list per page at the same index as mJsonListPages.
     */
    private List<List<ResultListElement>> mJsonResultLists = new ArrayList<List<ResultListElement>>();
    /**
     * The only list the grid adapter reads; results are copied into it so the adapter keeps the
     * same list instance.
     */
    private List<ResultListElement> mJsonResultList = new ArrayList<ResultListElement>();
    private List<StreamPageIF> mJsonListPages = new ArrayList<StreamPageIF>();
    private ResultListAdapter resultListAdapter = null;	
    private KuiuDetailMenuAdapter pageSideMenuListAdapter = null;

	@UiThread
	protected void hidelistLoadingSpinner() 
	{
		// Releases the orientation lock set by lockScreenOrientation.
		KuiuSingleton.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		if(mListener!=null)
			mListener.hideProgressBar();
	}
	@UiThread
	protected void showlistLoadingSpinner() 
	{
		lockScreenOrientation();
		if(mListener!=null)
			mListener.showProgressBar();
	}
		
    public static KuiuFragmentSeriesList_ newInstance() {
        return new KuiuFragmentSeriesList_();
    }
    public KuiuFragmentSeriesList() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A selection still at -1 becomes the first page, so the index lookups in init start on a
        // valid page.
        if (listselection == -1) 
        	listselection=0;
        	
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
            // A host activity that doesn't implement the interface fails here, with a message
            // naming that activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Cancels every background task with the id "task" and interrupts those already running.
        BackgroundExecutor.cancelAll("task", true); 
        // A cancelled load may never run, so its paging flag and spinner are released here.
        loading=false;
        hidelistLoadingSpinner();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        public void loadResultDetail(String link, String type);
        public void showProgressBar();
        public void hideProgressBar();
 
    }
    void setAvailablePages()
    {
        // Both lists are cleared and refilled together, so their indexes stay aligned.
        mJsonListPages.clear();
        mJsonResultLists.clear();
        kuiupages.setStreampages();
    	List<StreamPageIF> streampages=kuiupages.getStreampages();
   		for(int i=0;i<streampages.size();i++)
    	{
   			// Only pages with series are kept; for pages A (series), B (none) and C (series),
   			// index 0 is A and index 1 is C.
   			if(streampages.get(i).hasSeries())
    		{
    			mJsonListPages.add(streampages.get(i));
        		mJsonResultLists.add(new ArrayList<ResultListElement>());
    		}
    	}
    }    
	@Click
	void ivclicked(){
		if(listView.getVisibility()==View.INVISIBLE)
			listView.setVisibility(View.VISIBLE);			
		else
			listView.setVisibility(View.INVISIBLE);
	}
	@AfterViews
    void init() {
    	if( isAdded())
		{
            final int orientation = getResources().getConfiguration().orientation;

            if ( orientation == Configuration.ORIENTATION_PORTRAIT )
                portrait= true;
    		setAvailablePages();
			if(portrait)
				imageView3.setImageResource(mJsonListPages.get(listselection).getLogoRes());		
	    	pageSideMenuListAdapter = new KuiuDetailMenuAdapter(getActivity(),0,mJsonListPages);
	    	listView.setAdapter(pageSideMenuListAdapter);
	    	
	    	resultListAdapter = new ResultListAdapter(KuiuSingleton.getActivity(), 0, mJsonResultList);        	
	    	gridView.setAdapter(resultListAdapter);
	    	
	    	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) 
	    		{
	    			listposition=pos;
		        	try
		        	{
						 // Reads the selected page's cached list, not the grid's copy; a failed
						 // lookup or call shows a toast and reloads the page.
						 ResultListElement currentresult =  mJsonResultLists.get(listselection).get(listposition);
						 mListener.loadResultDetail(currentresult.mLink, currentresult.mType);	        			 	        			 
		        	}
		        	catch (Throwable e)
		        	{
						Utils.showToast(getActivity(),R.string.error_list_reload);
						loadList(listselection);
		        	}
	    		}
	    	});
			gridView.setOnScrollListener(new AbsListView.OnScrollListener() {    	    	 
	    	    public void onScrollStateChanged(AbsListView view, int scrollState) {
	    	    }
	    	    public void onScroll(AbsListView view, int firstVisibleItem,
	    	            int visibleItemCount, int totalItemCount) {
	    	        // With the first visible item at 10, 6 items visible and 16 in total, 10 + 6 =
	    	        // 16, so the grid is at its end.
	    	        int lastInScreen = firstVisibleItem + visibleItemCount;
	    	        // Paging also needs the selection to be inside the page list and a non-empty
	    	        // grid, so an empty page never triggers loadMore.
	    	        if((!loading) && (lastInScreen == totalItemCount) && (mJsonListPages.size()>listselection) && (mJsonResultList.size()>0))
	    	        {
	    	        	if(mJsonListPages.get(listselection).hasMoreSeries())
	    	        	{
	        	        	showlistLoadingSpinner();
	    	        		// Cleared when loadMore ends, also after a failure, or when it is
	    	        		// cancelled.
	    	        		loading=true;
	    	        		loadMore(listselection);
	    	        	}
	    	        }
	    	    }
	    	});
	    	imageView2.setImageResource(R.drawable.ic_menu_series);
	        initListMenu();//2.Zuordnen der Listen
	        listView.setItemChecked(listselection, true);
	    	// Clears the grid before the first load, so no stale items show while it runs.
	    	showEmptyList();
	        loadList(listselection); //3.Laden einleiten
	   	}
    }
	@Background(id="task")	
	public void loadMore(int listSelection)
	{
		try
		{
			// The returned list replaces this page's cached list outright, and the grid shows
			// exactly that list.
			List<ResultListElement> list= mJsonListPages.get(listSelection).loadMoreSeriesList();
			addMoreToList(listSelection,list);
		}
		catch (Throwable t)
		{
		}
		finally
		{
			// Runs on success, failure and interruption, so paging can start again and the spinner
			// is hidden.
			loading=false;
			hidelistLoadingSpinner();
		}
	}
	@UiThread
	void showEmptyList()
	{
		mJsonResultList.clear();
		resultListAdapter.notifyDataSetChanged();
	}
	@Background(id="task")
	protected void loadList(int listSelection) 
	{
		// Called from the background thread; as a @UiThread method it runs on the UI thread.
		showlistLoadingSpinner();
		StreamPageIF streampage=mJsonListPages.get(listSelection); 
		List<ResultListElement> temp=null;
		try {
			temp = streampage.getSeriesList();
			// The cached list is used unless it is empty or a refresh was requested;
			// resetCurrentPage comes first, so the page loads from its start.
			if(temp.size()==0 || aktualisieren){
				streampage.resetCurrentPage();
	        	temp = streampage.loadSeriesList();
	        	aktualisieren=false;
			}			
     	} catch (UnsupportedEncodingException e) {
     	} catch (IOException e) {
			// Only this exception type hides the spinner here; in the other cases it is hidden
			// through showList when the page is still selected.
			hidelistLoadingSpinner();
			//todo Verbindungsproblem anzeigen
		}
     	catch (Throwable t)
		{}
		finally
		{
     	 // When no list came back, temp is null and this page's list is empty.
     	 if(temp==null)
        		temp=new ArrayList<ResultListElement>();
		}
		// Always delivers a list, possibly empty, so the page's cache slot is filled even after a
		// failure.
		finishLoading(listSelection,temp);
	}	
	@UiThread
	void finishLoading(int listSelection, List<ResultListElement> result) 
	{
		// The cache is updated even when the page is no longer selected, so switching back to it
		// shows this result.
		mJsonResultLists.set(listSelection,result);
		if(listSelection==listselection){
			mJsonResultList.clear();
			mJsonResultList.addAll(result);
			showList(listSelection);
		}
		
	}
	@UiThread
	protected void addMoreToList(int listSelection, List<ResultListElement> temp) {
		mJsonResultLists.set(listSelection,temp);
		// A result for a page the user has left is stored but not displayed.
		if(listSelection==listselection){
			mJsonResultList.clear();
			mJsonResultList.addAll(temp);
			resultListAdapter.notifyDataSetChanged();
		}
	}
	@ItemClick
    void listViewItemClicked(final int pos)
    {
    	// Picking the page that is already selected doesn't reload it; in portrait the menu is
    	// still hidden.
    	if(listselection!=pos)
    	{
    		// Cancels the old page's loads; loading is reset because a cancelled loadMore may
    		// never reach its finally block.
    		BackgroundExecutor.cancelAll("task", true);
			loading=false;
			listselection=pos;
			listposition=0;
			if(portrait)
				imageView3.setImageResource(mJsonListPages.get(pos).getLogoRes());
			gridView.setSelection(0);
			showEmptyList();
			loadList(pos);//2.Laden einleiten
    	}
		if(portrait)
			listView.setVisibility(View.INVISIBLE);
    	
    }		
	@UiThread
	protected void initListMenu() {
		if(mJsonListPages!=null)
    		pageSideMenuListAdapter.notifyDataSetChanged();
	}
	@UiThread
    protected void showList(int listSelection) 
	{
		// An index beyond the page list falls back to the first page.
		if(listSelection>=mJsonListPages.size())
			listSelection=0;
		resultListAdapter.notifyDataSetChanged();
		gridView.setSelection(listposition);
		// Performs a menu click at that index; usually it equals listselection, so nothing
		// reloads, but after the fallback to 0 a different page gets loaded.
		listView.performItemClick(listView,listSelection, -1);
		hidelistLoadingSpinner();	
	}
	
	private void lockScreenOrientation()
	{
	    Display display = KuiuSingleton.getActivity().getWindowManager().getDefaultDisplay();
	    // The rotation, together with whether the display is wider than tall, decides the locked
	    // orientation. For example, rotation 90 with width greater than height locks to landscape,
	    // and with height greater than width it locks to reverse portrait.
	    int rotation = display.getRotation();
	    int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	    Point size = new Point();
	    display.getSize(size);
	    switch(rotation)
	    {
	        case Surface.ROTATION_0:
	            if(size.x > size.y)//Device default landscape
	                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	            else//Device default portrait
	                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	            break;
	        case Surface.ROTATION_90:
	            if(size.x > size.y)//Device default portrait
	                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	            else//Device default landscape
	                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
	            break;
	        case Surface.ROTATION_180:
	            if(size.x > size.y)//Device default landscape
	                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
	            else//Device default portrait
	                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
	            break;
	        case Surface.ROTATION_270:
	            if(size.x > size.y)//Device default portrait
	                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
	            else//Device default landscape
	                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	            break;
	    }

	    // Stays in effect until hidelistLoadingSpinner sets the orientation back to unspecified.
	    KuiuSingleton.getActivity().setRequestedOrientation(requestedOrientation);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Background(id="task")
	void performButtonClicked()
	{
        // Rebuilds the page objects without rebuilding mJsonListPages, then forces the selected
        // page to reload through aktualisieren.
        kuiupages.setStreampages();
		aktualisieren=true;
		showEmptyList();
        loadList(listselection); //3.Laden einleiten
	}
}
