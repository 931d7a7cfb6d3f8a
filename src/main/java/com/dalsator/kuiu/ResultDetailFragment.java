/*
 * Shows the details of one result and lets the user open one of its stream mirrors. The link
 * arrives through newInstance, or from KuiuSingleton.currentResultLink when the static field is
 * empty. init picks the StreamPageIF for that link, and displayStreamButtons loads the result in
 * the background. afterLoading then fills the views, binds the favorite star and lists hosters
 * with their mirrors; a mirror tap runs fetchLink, which opens PartChooser_ or Linkfetcher_. The
 * host activity must implement OnFragmentInteractionListener, and the orientation stays locked
 * while loading.
 */
package com.dalsator.kuiu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsator.kuiu.streamseiten.StreamPageIF;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_kuiu_resultpanel_movie_detail)
public class ResultDetailFragment extends Fragment
{
    /**
     * Static, so every instance shares it. init resets it to an empty element and each load
     * replaces it; the menu items, the star and mirror clicks read it.
     */
    static ResultListElement result = null;
    @Bean
    KuiuSingleton kuiuSingleton;
    @ViewById
    RelativeLayout DetailLayout;
    @ViewById
    TextView textView1;
    @ViewById
    TextView textViewError;
    @ViewById
    TextView textView2;
    @ViewById
    TextView textIMDB;
    @ViewById
    TextView textQUALI;
    @ViewById
    TextView textAudioQUALI;
    @ViewById
    TextView textStreamPage;
    @ViewById
    TextView linie;
    @ViewById
    ImageView imageStreamPage;
    @ViewById
    ImageView imageView1;
    @ViewById
    CheckBox star;
    @ViewById
    LinearLayout infolay;
    @ViewById
    LinearLayout starlay;
    @ViewById
    ExpandableListView expandableListView1;
    ExpandableListAdapterMirrors expandableListAdapter=null;

    /**
     * Maps a link to the StreamPageIF that loads it.
     */
    private KuiuPages kuiupages = new KuiuPages();
    private StreamPageIF streamPage;

    Context mContext;
    @InstanceState
    Bundle serializedResult;
    /**
     * Static as well as saved in the instance state, so a link set by newInstance is seen by
     * whichever instance runs init next.
     */
    @InstanceState
    static String resultlink;
    @InstanceState
    static int listselection, listpos;
    static ResultDetailFragment_ myFragment;


    /**
     * The link is kept in the static field instead of the fragment arguments, and init reads it
     * after the views are injected.
     */
    public static ResultDetailFragment_ newInstance(String _resultlink) {
        myFragment = new ResultDetailFragment_();
        resultlink=_resultlink;
        return myFragment;
    }
    private OnFragmentInteractionListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at once with a readable message when the host activity does not implement the
        // listener.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.detail_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Both search actions use the loaded title. Until a load finishes, result is the empty
        // element from init and its title is null.
        boolean consumed = true;
        switch (item.getItemId()) {
            case R.id.search_trailer:

                mListener.searchTrailer(result.mTitle);
                break;
            case R.id.search_movie:

                mListener.search(result.mTitle);
                break;
            default:

                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    @AfterViews
    void init() {
        // Skips all work while the fragment is not attached to an activity.
        if(isAdded()) {
            showlistLoadingSpinner();
            result = new ResultListElement();
            // A link given to newInstance wins and is stored in the singleton; without one, the
            // last link kept there is used.
            if(resultlink!=null)
                kuiuSingleton.currentResultLink =resultlink;
            else
                resultlink= kuiuSingleton.currentResultLink;
            mContext = KuiuSingleton.getActivity();
            streamPage = kuiupages.getStreamPageByUrl(resultlink);
            // When no page handles the link, nothing is loaded and this path never hides the
            // progress bar shown above.
            if (streamPage != null) {
                displayStreamButtons();
            }
        }
    }

    @UiThread
    protected void showlistLoadingSpinner(){
        // Locks the orientation for the time of the load; hidelistLoadingSpinner releases it.
        lockScreenOrientation();
        if(mListener!=null)
            mListener.showProgressBar();
    }

    @UiThread
    protected void hidelistLoadingSpinner() {
        KuiuSingleton.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        if(mListener!=null)
            mListener.hideProgressBar();
    }

    public interface OnFragmentInteractionListener {
        public void addFavorite(BasicListElement element);

        public void deleteFavorite(BasicListElement element);

        public void search(String query);

        public void searchTrailer(String query);

        public void showProgressBar();

        public void hideProgressBar();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Posted to the UI thread because the background load and fetchLink call it.
     */
    @UiThread
    void showErrorText(String error){
        textViewError.setText(error);
        textViewError.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on a background thread. If loadMovie throws, result keeps the empty element from init.
     * afterLoading then still runs after the error text, and its mLink check leaves the details
     * hidden.
     */
    @Background
    void displayStreamButtons() {
        if(resultlink!=null){
            try {
                result = streamPage.loadMovie(resultlink);
            } catch (Throwable e) {
                hidelistLoadingSpinner();
                showErrorText("Fehler beim laden");
            }
            if (result != null) {
                afterLoading();
            } else {
                hidelistLoadingSpinner();
                showErrorText("Fehler beim laden");
            }
        }
    }

    @UiThread
    protected void afterLoading(){
        hidelistLoadingSpinner();
        // Only a loaded element with a link is shown; the empty element left by a failed load
        // keeps every detail view hidden.
        if(isAdded() && result.mLink != null) {
            // Once loaded, the orientation follows the sensor again.
            KuiuSingleton.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            textView1.setVisibility(View.VISIBLE);
            textView2.setVisibility(View.VISIBLE);
            infolay.setVisibility(View.VISIBLE);
            starlay.setVisibility(View.VISIBLE);
            imageView1.setVisibility(View.VISIBLE);
            // The stored state is set before the listener is attached, so this setChecked does not
            // add the favorite a second time.
            if (KuiuSingleton.getDbHandler().isFavorite(result.mLink)) {
                star.setChecked(true);
            }
            star.setVisibility(View.VISIBLE);
            star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        result.mType = "movie";
                        mListener.addFavorite(result);
                        Toast.makeText(KuiuSingleton.getActivity(), getResources().getString(R.string.added_to_favorites), Toast.LENGTH_SHORT).show();
                    }
                    else{
                        mListener.deleteFavorite(result);
                        Toast.makeText(KuiuSingleton.getActivity(), getResources().getString(R.string.removed_from_favorites),Toast.LENGTH_SHORT).show();
                    }
                }
            });

            textStreamPage.setText(streamPage.getName());
            imageStreamPage.setImageResource(streamPage.getIconRes());
            textView1.setText(result.mTitle);
            if (result.mContent != null)
                textView2.setText(result.mContent);
            textView2.setTextColor(getResources().getColor(android.R.color.primary_text_dark));


            // These strings default to "" in ResultListElement, so an empty value just leaves its
            // text view unchanged.
            if(result.mImdb.length() > 0)
                textIMDB.setText("IMDb: " + result.mImdb);
            if (result.mVideoQuality.length() > 0)
                textQUALI.setText("Video: " + result.mVideoQuality);
            if (result.mAudioQuality.length() > 0)
                textAudioQUALI.setText("Audio: " + result.mAudioQuality);
            // An overall quality overwrites the video text in the same view: video "A" with
            // overall "B" shows only "Quali: B".
            if(result.mGesamtQuality.length() > 0)
                textQUALI.setText("Quali: " + result.mGesamtQuality);
            if(result.mPic.length() > 0){
                // The poster is scaled to fit within dp_168 by dp_240 pixels, keeping its aspect.
                Picasso.with(getActivity()).load(result.mPic).resize(mContext.getResources().getDimensionPixelSize(R.dimen.dp_168), mContext.getResources().getDimensionPixelSize(R.dimen.dp_240)).centerInside().into(imageView1);
            }

            // Groups are the hoster names in mHoster. Each group's children are the stream links
            // that mStream holds under that name.
            expandableListAdapter = new ExpandableListAdapterMirrors(KuiuSingleton.context,result.mHoster,result.mStream);
            expandableListView1.setAdapter(expandableListAdapter);
            expandableListView1.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){

                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                                            final int groupPosition, final int childPosition, long id) {
                    new Thread(new Runnable() {
                        public void run() {
                            // Example: with mHoster ["A","B"] and mStream B→[u1,u2], group 1 and
                            // child 1 give u2.
                            fetchLink(result.mStream.get(result.mHoster.get(groupPosition)).get(childPosition));
                        }
                    }).start();


                    // Returning false leaves the click unconsumed.
                    return false;
                }

            });

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    /**
     * Runs on a background thread because loadStreamLink fetches content. Both activities are
     * started from KuiuSingleton's activity.
     */
    @Background
    protected void fetchLink(String url) {
        try{
            String content=streamPage.loadStreamLink(url);
            // Content containing "Partime" is a multi-part page, and its whole text goes to
            // PartChooser as "code". Otherwise the content itself is passed on as the stream URL.
            // An IOException shows the error text instead.
            if(content.contains("Partime")){
				Intent i = new Intent(KuiuSingleton.getActivity(), PartChooser_.class);
				// PartChooser_ is not kept in the back stack once the user leaves it.
				i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                i.putExtra("code", content);
                KuiuSingleton.getActivity().startActivity(i);
            }
            else{
                Intent mIntent = new Intent(KuiuSingleton.getActivity(), Linkfetcher_.class);
                mIntent.putExtra("url", content);
                // Title and poster go along with the URL here. The URL that PartChooser passes on
                // travels without them.
                mIntent.putExtra("name", result.mTitle);
                mIntent.putExtra("pic", result.mPic);
                KuiuSingleton.getActivity().startActivity(mIntent);
            }
        }

        catch(IOException e){
            showErrorText("Fehler beim laden");
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Uses the same rotation and aspect mapping as PartChooser, applied to KuiuSingleton's
     * activity.
     */
    private void lockScreenOrientation() {

        Display display = KuiuSingleton.getActivity().getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        int height;
        int width;

        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;

        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            if (width > height) {
                if (rotation == Surface.ROTATION_90) {
                    KuiuSingleton.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    KuiuSingleton.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            } else {
                if (rotation == Surface.ROTATION_90) {
                    KuiuSingleton.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                } else {
                    KuiuSingleton.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } else {
            if (width > height) {
                if (rotation == Surface.ROTATION_0) {
                    KuiuSingleton.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    KuiuSingleton.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            } else {
                if (rotation == Surface.ROTATION_0) {
                    KuiuSingleton.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    KuiuSingleton.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                }
            }
        }
    }
}
