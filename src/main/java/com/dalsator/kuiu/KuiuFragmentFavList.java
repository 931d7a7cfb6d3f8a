/*
 * Shows the host activity's favourites in a grid and hands a tapped entry to the host to open its
 * details. The host supplies both the list, through getFavList, and the detail loading through
 * loadResultDetail. init locks the orientation and shows the progress bar, wires the click
 * listener, and then initList releases both and binds the host's list to a new adapter. The click
 * listener reads mCurrentList, so it always works on the list initList last stored, and it records
 * the tapped position in kuiuSingleton before asking the host to open it.
 */
package com.dalsator.kuiu;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link KuiuFragmentFavList.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link KuiuFragmentFavList#newInstance} factory method to
 * create an instance of this fragment.
 */
@EFragment(R.layout.fragment_kuiu_fragment_fav_list)
public class KuiuFragmentFavList extends Fragment {

	
	/**
	 * Saved and restored with the fragment's instance state by the generated subclass.
	 */
	@InstanceState
	protected String listtitle;
	@InstanceState
	protected int listselection;
	/**
	 * Replaced in initList by the host's list; the adapter is built on that same object.
	 */
	private List<ResultListElement> mCurrentList = new ArrayList<ResultListElement>();
	private ResultListAdapter listAdapter=null;
	@ViewById
	GridView gridView;

	

	@Bean
	KuiuSingleton kuiuSingleton;
    @UiThread
    protected void hidelistLoadingSpinner() {
    	// getActivity is null when the fragment is not attached, so the orientation is released
    	// only while it is added.
    	if (isAdded()) {
    		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    	}
    	if (mListener != null) {
    		mListener.hideProgressBar();
    	}
    }
    private OnFragmentInteractionListener mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment KuiuFragmentFavList.
     */
    public static KuiuFragmentFavList_ newInstance() {
        // Returns the generated subclass, which binds the annotated views, bean, instance state
        // and UI-thread methods.
        return new KuiuFragmentFavList_();

    }
    
    // Locks the screen to its current orientation
    private void lockScreenOrientation() {
    	
        // Width against height picks landscape or portrait; rotation picks normal or reverse.
        // Example: ROTATION_180 on 1080×1920 gives REVERSE_PORTRAIT.
        Display display = KuiuSingleton.getActivity().getWindowManager().getDefaultDisplay(); 
       int rotation = display.getRotation();
       Point  size = new Point();
       
       display.getSize(size);
      int width = size.x;
      int height = size.y;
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

    public KuiuFragmentFavList() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only when arguments are present; without them both fields keep their defaults or any
        // restored instance state.
        if (getArguments() != null) {
        	listselection = 1;
        	listtitle="Favoriten";
     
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
            // The host must implement the listener; otherwise the cast fails and is rethrown with
            // a readable message.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the spinner methods, which check for null, skip the host after detach.
        mListener = null;
    }
    
@Override
    public void onStart(){
    	super.onStart();
    	
    	
    }
    @UiThread
    protected void showlistLoadingSpinner() {
    	// Holds the current orientation while the host's progress bar is shown.
    	lockScreenOrientation();
    	if (mListener != null) {
    		mListener.showProgressBar();
    	}
    }
    
    @AfterViews
    void init() {
    		// Both spinner calls are posted to the UI thread in order, so the hide from initList
    		// runs after this show.
    		showlistLoadingSpinner();
    		
    	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3)
            {
            	// Records the favourites marker 1 and the tapped position in kuiuSingleton before
            	// the host opens the detail view.
            	kuiuSingleton.detaillistselection=1;
            	kuiuSingleton.detaillistpos=pos;
            	mListener.loadResultDetail(mCurrentList.get(pos).mLink, mCurrentList.get(pos).mType);
            }
        });
    	
    	initList();
    } 
    /**
     * Runs on the UI thread straight from init without a background load; it needs mListener,
     * which onAttach sets before the views exist.
     */
    protected void initList() {
        	hidelistLoadingSpinner();
    	mCurrentList=mListener.getFavList();
    	listAdapter = new ResultListAdapter(KuiuSingleton.getActivity(), 0 , mCurrentList);
    	gridView.setAdapter(listAdapter);
    }   /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
    	List<ResultListElement> getFavList();
    	void loadResultDetail(String link,String type);
    	void hideProgressBar();
    	void showProgressBar();
    }

}
