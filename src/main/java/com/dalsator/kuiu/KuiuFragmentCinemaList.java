/*
 * Shows a grid of cinema results from the stream pages that support cinema, with a side list for
 * choosing the page. onCreate builds the page list and one empty result list per page. init wires
 * the adapters and listeners and starts loadList, which runs in the background and hands its
 * result to finishLoading on the UI thread. mJsonResultLists keeps each page's results at the same
 * index as mJsonListPages, while mJsonResultList is the one list the grid shows, refilled from the
 * entry that matches listselection. All background work shares the id "task", so onPause and a
 * page switch cancel it together; while it runs, the orientation is locked and the host's progress
 * bar shown.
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

import com.ironsource.mobilcore.MobileCore;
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
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link KuiuFragmentCinemaList.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link KuiuFragmentCinemaList#newInstance} factory method to
 * create an instance of this fragment.
 */
@EFragment(R.layout.fragment_kuiu_fragment_movie_list)
public class KuiuFragmentCinemaList extends Fragment {
    private static final String ARG_PARAM1 = "list";
    private static final String ARG_PARAM2 = "listtitle";

    /**
     * Index into mJsonListPages of the page being shown, and the checked row of the side list; -1
     * only until onCreate first runs.
     */
    protected int listselection = -1;
    /**
     * Grid position that showList scrolls back to: the last tapped item, or 0 after a page switch.
     */
    protected int listposition;

    @Bean
    KuiuSingleton kuiuSingleton;
	
	/**
	 * Source of every stream page; setStreampages refills it before its pages are read.
	 */
	private KuiuPages kuiupages = new KuiuPages();
	
	/**
	 * When true, the next loadList ignores the page's cached results and loads afresh, then clears
	 * the flag; performButtonClicked sets it.
	 */
	private boolean aktualisieren=false;
    private boolean loading=false;

    /**
     * One result list per entry of mJsonListPages at the same index; setAvailablePages adds to
     * both together so their sizes match.
     */
    private List<List<ResultListElement>> mJsonResultLists = new ArrayList<List<ResultListElement>>();
    /**
     * Backing list of resultListAdapter; its contents are replaced but the object is kept, so the
     * adapter keeps seeing it.
     */
    private List<ResultListElement> mJsonResultList = new ArrayList<ResultListElement>();
    /**
     * Set once in init; when true the logo button shows the current page's logo and the side list
     * hides after each choice.
     */
    private boolean portrait = false;
    private List<StreamPageIF> mJsonListPages = new ArrayList<StreamPageIF>();
    private KuiuDetailMenuAdapter pageSideMenuListAdapter=null;
    private ResultListAdapter resultListAdapter=null;
    
    @ViewById
    GridView gridView;
    @ViewById
    ListView listView;
    @ViewById
    ImageView imageView2;
    @ViewById
    ImageButton imageView3;
    @ViewById
    RelativeLayout rootLayout;
    
    /**
     * getActivity is null when the fragment is not attached, so the orientation is released only
     * while it is added.
     */
    @UiThread
    protected void hidelistLoadingSpinner() {
    	if (isAdded()) {
    		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    	}
    	if (mListener != null) {
    		mListener.hideProgressBar();
    	}
    }
    
    /**
     * Holds the current orientation and shows the host's bar; posted to the UI thread, so
     * background callers may use it.
     */
    @UiThread
    protected void showlistLoadingSpinner() {
    	lockScreenOrientation();
    	if (mListener != null) {
    		mListener.showProgressBar();
    	}
    }

    private OnFragmentInteractionListener mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment KuiuFragmentCinemaList.
     */
    public static KuiuFragmentCinemaList_ newInstance() {
        // Returns the generated subclass, which is what binds the annotated views, bean and
        // threaded methods.
        return new KuiuFragmentCinemaList_();

    }
    public KuiuFragmentCinemaList() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns the initial -1 into the first page; any other value is left as it is.
        if (listselection==-1) listselection=0;
        // Only fills the lists when they are empty, so a repeated onCreate adds no duplicate
        // pages.
        setAvailablePages();
        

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
            // The host must implement the listener; otherwise the cast fails and is rethrown with
            // a readable message.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
         // Cancels every pending or running task-id job: loadList, loadMore and
         // performButtonClicked.
         BackgroundExecutor.cancelAll("task", true);
         // A cancelled load may never run, so its paging flag and spinner are released here.
         loading = false;
         hidelistLoadingSpinner();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the spinner methods, which check for null, skip the host after detach.
        mListener = null;
    }
    
    void setAvailablePages() {
        // Example: if setStreampages yields 5 pages and 2 report hasCinema, both lists get 2
        // entries, at indexes 0 and 1.
        if (mJsonListPages.size() == 0) {
        	kuiupages.setStreampages();
        	List<StreamPageIF> streampages = kuiupages.getStreampages();
            for (int i = 0; i < streampages.size(); i++) {
                if (streampages.get(i).hasCinema()) {
                	mJsonListPages.add(streampages.get(i));
                    mJsonResultLists.add(new ArrayList<ResultListElement>());
                }
            }
        }
    }
    @Click(R.id.imageView3)
    void ivclicked() {
    	// Toggles the page side list between visible and invisible.
    	if (listView.getVisibility()==View.INVISIBLE) {
    		listView.setVisibility(View.VISIBLE);
    	} else {
    		listView.setVisibility(View.INVISIBLE);
    	}
    	
    	
    }
    @AfterViews
    void init() {
        if (isAdded()) {
        	
        

	        
	        
	        // Orientation is read once here; portrait stays false in landscape and does not change
	        // on later rotations of this view.
	        int orientation = this.getResources().getConfiguration().orientation;
	        if (orientation==Configuration.ORIENTATION_PORTRAIT) {
	        	portrait=true;
	        }
	        if (portrait) {
	        	// Requires an entry at listselection in mJsonListPages.
	        	imageView3.setImageResource(mJsonListPages.get(listselection).getLogoRes());  
	        }
	        MobileCore.loadAdUnit(MobileCore.AD_UNITS.NATIVE_ADS, MobileCore.AD_UNIT_TRIGGER.MAIN_MENU);
	
	        // The side list adapter shares mJsonListPages, so it shows exactly the pages that
	        // report hasCinema.
	        pageSideMenuListAdapter = new KuiuDetailMenuAdapter(getActivity(),0,mJsonListPages);
	        
	        listView.setAdapter(pageSideMenuListAdapter);
	        
	
	        resultListAdapter = new ResultListAdapter(KuiuSingleton.getActivity(), 0, mJsonResultList);
	        
	        gridView.setAdapter(resultListAdapter);
	        
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		    {
		        @Override
		        public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3)
		        {
		        	// Remembered so a later showList returns the grid to this item.
		        	listposition=pos;
		        	try {
		        		// Reads from the page's stored list rather than the shown one; if that
		        		// fails, for instance with an index out of range, a toast appears and the
		        		// page is reloaded.
		        		ResultListElement element = mJsonResultLists.get(listselection).get(listposition);
		        		mListener.loadResultDetail(element.mLink,element.mType);        	
		        	} catch (Throwable tw) {
		        		Utils.showToast(getActivity(), R.string.error_list_reload);
		        		loadList(listselection);

		        	}
		        }
		    });
			
			gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
		
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
		
					// Example: first visible 10 plus 6 visible gives 16, which equals a total of
					// 16, so the end of the grid is on screen.
					final int lastItem = firstVisibleItem + visibleItemCount;
	
	
				    	// loading keeps a scroll burst from starting several loadMore calls. loadMore
				    	// clears it when it ends, and so does cancelling it.
				    	if(!loading&&lastItem == totalItemCount) {
				    		// Guards against a listselection beyond the page list.
				    		if (mJsonListPages.size()>listselection) {
					            // The empty check stops paging on the blank grid left by
					            // showEmptyList, where 0 + 0 equals a total of 0.
					            if (mJsonResultList.size()>0&&mJsonListPages.get(listselection).hasMoreCinema()) {     
					            	showlistLoadingSpinner();
					                loading = true;
					                loadMore(listselection);
					            }      
				    		}
	
				    	}	
	
				}
	
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}
			});
	
			
			
			imageView2.setImageResource(R.drawable.ic_menu_cinema);
	        initListMenu();
	        // Marks the current page in the side list.
	        listView.setItemChecked(listselection, true);
	            // The grid is cleared first, so no other page's results stay visible while the
	            // background load runs.
	            showEmptyList();
	            loadList(listselection);           
        }
        
    }
    @Background(id = "task")
    public void loadMore(int listSelection) {
        try {
            List<ResultListElement> temp = mJsonListPages.get(listSelection).loadMoreCinemaList();
            addMoreToList(listSelection,temp);
        } catch (Throwable tw) {
        } finally {
        	// Runs after success and after a throw alike, allowing paging again and releasing the
        	// orientation lock.
        	loading = false;
        	hidelistLoadingSpinner();        	
        }
    }
    
    @UiThread
    void showEmptyList() {
    	// Clears only the shown list; the per-page lists in mJsonResultLists are kept.
    	mJsonResultList.clear();
    	resultListAdapter.notifyDataSetChanged();
    	
    }
    
    @Background(id = "task")
    protected void loadList(int listSelection) {
    	showlistLoadingSpinner();
    	        StreamPageIF streampage = mJsonListPages.get(listSelection);
    	        List<ResultListElement> temp = null;
    	        try {
                    // Uses the page's cached list unless it is empty or aktualisieren is set; then
                    // the page's paging is reset and its list loaded afresh.
                    temp = streampage.getCinemaList();
    	            if ((temp.size()==0)||(aktualisieren))	{

                        streampage.resetCurrentPage();
                        temp = streampage.loadCinemaList();
                        aktualisieren=false;

    	            }
				} catch (UnsupportedEncodingException e)   {
				} catch (IOException e)   {
					// An IOException hides the spinner at once; finishLoading still runs
					// afterwards with whatever temp holds.
					hidelistLoadingSpinner();	
				} catch (Throwable e)   {
					// any other failure shows whatever was loaded so far
				} finally {

		            // temp keeps null only if getCinemaList threw; if loadCinemaList threw, temp
		            // keeps the earlier cached list.
		            if (temp == null) {
		            	temp = new ArrayList<ResultListElement>();
		            }
				}

            	// Reached after every outcome, so the spinner is always handed on to showList. The
            	// result goes along with the call, so loads running at once keep their own lists.
            	finishLoading(listSelection, temp);
    }
    @UiThread
    void finishLoading(int listSelection, List<ResultListElement> result) {
    	// Stored even for a page the user has left, so returning to it later can use the cache.
    	mJsonResultLists.set(listSelection, result);
    	// A result for a page the user has left does not touch the grid, reset its position or
    	// release the spinner.
    	if (listSelection==listselection) {
            mJsonResultList.clear();
            mJsonResultList.addAll(result);
    		showList(listSelection);
    	}
    }
    
    @UiThread
    protected void addMoreToList(int listSelection, List<ResultListElement> temp) {
    	// Same pattern as finishLoading, but keeps the grid position and leaves the spinner to
    	// loadMore's finally block.
    	mJsonResultLists.set(listSelection, temp);
        if (listSelection == listselection) {
        mJsonResultList.clear();
        mJsonResultList.addAll(temp);
        resultListAdapter.notifyDataSetChanged();
        }
    }
    
    @ItemClick(R.id.listView)
    void listViewItemClicked(int pos ) {
        // Choosing the current page again starts no load; in portrait it only closes the side
        // list.
        if (listselection!=pos) {
        	// A cancelled loadMore may never reach its finally block, so loading is cleared here
        	// to allow paging on the new page.
        	BackgroundExecutor.cancelAll("task", true);
        	loading = false;
        	// Resets the remembered grid position, so the new page starts at its top.
        	listposition=0;
        	listselection = pos;
        	if (portrait) {
        		imageView3.setImageResource(mJsonListPages.get(pos).getLogoRes());
        	}
        	gridView.setSelection(0);
                showEmptyList();
                loadList(pos);            
                
            }
        
        if (portrait) {
            listView.setVisibility(View.INVISIBLE);
        }
        	
    }
    

    @UiThread
    protected void initListMenu() {
    	if (mJsonListPages !=null) {
    		// Tells the side list to redraw from mJsonListPages.
    		pageSideMenuListAdapter.notifyDataSetChanged();
    	}
    }
        
    @UiThread
    protected void showList(int listSelection) {
    	resultListAdapter.notifyDataSetChanged();
    	// Scrolls to listposition before the spinner is released.
    	gridView.setSelection(listposition);
    	hidelistLoadingSpinner();
    }
    // Locks the screen to its current orientation
    private void lockScreenOrientation() {
    	
        // Maps rotation and screen size to a fixed orientation: width against height picks
        // landscape or portrait, rotation picks normal or reverse. Example: ROTATION_90 on
        // 1920×1080 gives LANDSCAPE; ROTATION_270 on 1080×1920 gives PORTRAIT.
        Display display = KuiuSingleton.getActivity().getWindowManager().getDefaultDisplay(); 
       int rotation = display.getRotation();
       Point  size = new Point();
       
       display.getSize(size);
      int width = size.x;
      int height = size.y;
       // Every branch of the switch, the default included, overwrites this value.
       int orientation = 0;

       switch(rotation) {   
           case Surface.ROTATION_90:
               if (width > height) {
            	   
                   orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
               } else {
            	   orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
               }
               break;
           case Surface.ROTATION_180:
               if (width > height){
            	   orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
               } else {
            	   orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
               }
               break;
           case Surface.ROTATION_270:
            if (width > height) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
           break;
           default :
               if (width > height){
                   orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;                  
               } else {
                   orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;                   
               }
       }

       
       KuiuSingleton.getActivity().setRequestedOrientation(orientation);
   }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
    	/**
    	 * Both progress-bar calls reach the host on the UI thread through the spinner methods.
    	 */
    	void hideProgressBar();
        /**
         * Receives the tapped element's mLink and mType.
         */
        void loadResultDetail(String link,String type);
        void showProgressBar();
    }

@Override
    public void onStart(){
    	super.onStart();
    }
    
/**
 * Refreshes the current page: rebuilds the stream pages, sets aktualisieren so loadList skips the
 * cache, and queues showEmptyList and loadList. Shares the task id, so onPause and page switches
 * cancel it as well.
 */
@Background(id = "task")
void performButtonClicked() {
	kuiupages.setStreampages();
	aktualisieren=true;
	showEmptyList();
	loadList(listselection);
}
}
