/*
 * Shows one series from a stream page: its cover, description, favorite star, the mirrors of the
 * current episode and an episode list grouped by season, with buttons to step to the previous or
 * next episode. init resolves the series link, picks the stream page for it and starts
 * displayStreams in the background; afterLoading then fills the views on the UI thread and starts
 * loadEpisodes for the last watched or the page's current episode. Each episode load runs in the
 * background through the stream page, then updateUI rebuilds the mirror list, stores the season
 * and episode position and sets the step buttons. The fields serie and streamPage are shared by
 * the UI thread and the background methods, and the screen orientation is locked while a load runs
 * and freed again when it ends.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import org.androidannotations.api.BackgroundExecutor;

@EFragment(R.layout.fragment_kuiu_resultpanel_series_detail)
public class SeriesDetailFragment extends Fragment {

    @ViewById
    LinearLayout infolay, starlay, seriescontrol;
    @ViewById
    RelativeLayout DetailLayout;
    @ViewById
    TextView textView1, textView2, textViewEpisode, textViewError, textStreamPage;
    @ViewById
    ImageView imageView1, imageStreamPage;
    @ViewById
    CheckBox star;
    @ViewById
    ProgressBar progressBarMirrors;
    @ViewById
    ImageButton ImageButton1, ImageButton2;
    @ViewById
    ExpandableListView expandableListView1, expandableListViewEpisodes;

    /**
     * Both adapters are built in afterLoading; the mirror adapter is built again in updateUI for
     * each loaded episode, the episode adapter only once.
     */
    ExpandableListAdapterMirrors expandableListAdapter = null;
    ExpandableListAdapterSeries expandableListAdapterEpisode = null;
    private OnFragmentInteractionListener mListener;
    /**
     * Static, so the link newInstance stores before the fragment exists is the one init and
     * onAttach later read.
     */
    @InstanceState
    static String serieslink;
    private SeriesListElement serie;
    /**
     * Set in init from the singleton's activity and used as the Picasso context and for the
     * cover's pixel sizes.
     */
    static Context mContext;
    private StreamPageIF streamPage;
    private KuiuPages kuiupages = new KuiuPages();
    @InstanceState
    static int listpos, listselection;
    @Bean
    KuiuSingleton kuiuSingleton;

    /**
     * Registers the new fragment in KuiuSingleton and stores the link in the static field; init
     * later publishes it to the listener.
     */
    public static SeriesDetailFragment_ newInstance(String _serieslink){
        SeriesDetailFragment_ myFragment = new SeriesDetailFragment_();
        KuiuSingleton.seriesDetailFragment = myFragment;
        serieslink=_serieslink;
        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and series_menu is shown.
        setHasOptionsMenu(true);
    }

    @AfterViews
    void init(){
        // mListener is set in onAttach, so this guard keeps the listener calls below from running
        // without it.
        if (isAdded()) {
            showlistLoadingSpinner();
            mContext = KuiuSingleton.getActivity();
            serie= new SeriesListElement();
            // A link from newInstance is handed to the listener; without one the listener's
            // current link is used.
            if (serieslink!=null){
                mListener.setCurrentSeriesLink(serieslink);
            }else {
            serieslink = mListener.getCurrentSeriesLink();
            }
            // The page is chosen from the link itself; if none matches, streamPage stays null and
            // no load starts.
            streamPage = kuiupages.getStreamPageByUrl(serieslink);
            if (streamPage!=null) displayStreams();
        }
    }
    /**
     * Runs on the UI thread, so the background methods can call it directly; it also hides the
     * mirror spinner.
     */
    @UiThread
    void showErrorText(String error){
                textViewError.setText(error);
                textViewError.setVisibility(View.VISIBLE);
                progressBarMirrors.setVisibility(ProgressBar.GONE);
    }

    /**
     * The "task" id lets onDetach cancel this load. fetchLink, loadNextEpisode and loadPreviousEpisode
     * have no id and keep running after detach.
     */
    @Background(id = "task")
    void displayStreams() {
        try {
            // On failure serie keeps the empty element made in init, and afterLoading still runs
            // and hides the spinner again.
            serie=streamPage.loadSeries(serieslink);
        } catch (Throwable t){
            hidelistLoadingSpinner();
            showErrorText("Fehler beim laden");
        }
        afterLoading();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.series_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items report true; any other item goes to the default handling.
        boolean retVal = true;

        switch (item.getItemId()) {
            case R.id.search_trailer:
                mListener.searchTrailer(serie.mTitle);
                break;
            case R.id.search_movie:
                mListener.search(serie.mTitle);
                break;
            default:
                retVal =  super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }
    @UiThread
    protected void afterLoading() {
        // Called before the isAdded check so the orientation lock and progress bar are freed even
        // when the fragment left during the load.
        hidelistLoadingSpinner();
        if (!isAdded()) return;

        if (serie == null) return;

        //star nach dbHandler setzten

        if (KuiuSingleton.getDbHandler().isFavorite(serie.mLink))  {
            star.setChecked(true);
        }
        star.setVisibility(View.VISIBLE);


        star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    // The type is set before saving, so the stored favorite is marked as a series.
                    serie.setType("Serie");
                    mListener.addFavorite(serie);
                    Toast.makeText(KuiuSingleton.getActivity(), getResources()
                            .getString(R.string.added_to_favorites), Toast.LENGTH_SHORT).show();
                } else {
                    mListener.deleteFavorite(serie);
                    Toast.makeText(KuiuSingleton.getActivity(), getResources()
                            .getString(R.string.removed_from_favorites), Toast.LENGTH_SHORT).show();

                }

            }
        });

        // For a known series the stored indices pick the season key from mSeason and then the
        // episode name from mEpisode under that key, e.g. season index 1 and episode index 2 give
        // mEpisode.get(mSeason.get(1)).get(2).
        if (KuiuSingleton.getDbHandler().existsSeries(serie)) {  // Wenn Serie schon geguckt wurde
            serie.mCurrentSeasonIndex = KuiuSingleton.getDbHandler().getLastSeason(serie);
            serie.mCurrentEpisodeIndex = KuiuSingleton.getDbHandler().getLastEpisode(serie);
            loadEpisodes(serie.mSeason.get(serie.mCurrentSeasonIndex),serie.mEpisode.get(serie.mSeason.get(serie.mCurrentSeasonIndex)).get(serie.mCurrentEpisodeIndex));
        } else {//wenn Serie noch ni geguckt wurde
            // For a new series the episode name is built as season "x" episode, e.g.
            // mCurrentSeason 2 and mCurrentEpisode 5 give group "2" and child "2x5".
            loadEpisodes(String.valueOf(serie.mCurrentSeason),String.valueOf(serie.mCurrentSeason)+"x"+String.valueOf(serie.mCurrentEpisode));

        }

        // The mirror list stays hidden behind the spinner until updateUI shows it after the
        // episode load; the lock keeps the orientation fixed meanwhile.
        expandableListView1.setVisibility(ExpandableListView.INVISIBLE);
        progressBarMirrors.setVisibility(ProgressBar.VISIBLE);
        lockScreenOrientation();


        textView1.setVisibility(View.VISIBLE);
        textView2.setVisibility(View.VISIBLE);
        textViewEpisode.setVisibility(TextView.VISIBLE);
        ImageButton1.setVisibility(ImageButton.VISIBLE);
        ImageButton2.setVisibility(ImageButton.VISIBLE);
        seriescontrol.setVisibility(LinearLayout.VISIBLE);
        infolay.setVisibility(LinearLayout.VISIBLE);
        starlay.setVisibility(LinearLayout.VISIBLE);
        imageView1.setVisibility(ImageView.VISIBLE);
        imageView1.setVisibility(ImageView.VISIBLE);

        // Previous and next buttons hide the mirrors and lock the orientation here on the UI
        // thread, then step in the background.
        ImageButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableListView1.setVisibility(ExpandableListView.INVISIBLE);

                progressBarMirrors.setVisibility(ProgressBar.VISIBLE);
                lockScreenOrientation();
                loadPreviousEpisode();

            }
        });
        ImageButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableListView1.setVisibility(ExpandableListView.INVISIBLE);
                progressBarMirrors.setVisibility(ProgressBar.VISIBLE);
                lockScreenOrientation();
                loadNextEpisode();

            }
        });

        textStreamPage.setText(streamPage.getName());
        imageStreamPage.setImageResource(streamPage.getIconRes( ));
        textView1.setText(serie.mTitle);
        if (serie.mContent!=null)  textView2.setText(serie.mContent);
        textView2.setTextColor(getResources().getColor(android.R.color.primary_text_dark));
        textViewEpisode.setText(serie.currentEpisode);
        Picasso.with(mContext).load(serie.mPic).resize(mContext.getResources().getDimensionPixelSize(R.dimen.dp_168), mContext.getResources().getDimensionPixelSize(R.dimen.dp_240)).centerInside().into(imageView1);
        // Mirrors are grouped by hoster, with each hoster's stream URLs as children; episodes are
        // grouped by season.
        expandableListAdapter = new ExpandableListAdapterMirrors(KuiuSingleton.context, serie.mHoster, serie.mStream);
        expandableListAdapterEpisode = new ExpandableListAdapterSeries(KuiuSingleton.context,serie.mSeason,serie.mEpisode);
        expandableListView1.setAdapter(expandableListAdapter);
        expandableListViewEpisodes.setAdapter(expandableListAdapterEpisode);
        expandableListView1.setVisibility(ListView.VISIBLE);

        expandableListView1.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
                // The stream URL is the childPosition-th entry under the hoster at groupPosition;
                // fetchLink itself runs in the background, and false leaves the click unconsumed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String streamurl = serie.mStream.get(serie.mHoster.get(groupPosition)).get(childPosition);
                        fetchLink(streamurl);
                    }
                }).start();
                return false;

            }});
        //Procedur bei Auswahl einer Folge
            expandableListViewEpisodes.setVisibility(ListView.VISIBLE);

            // The clicked indices are stored in serie before the load, so updateUI saves this
            // position via setLastSeason.
            expandableListViewEpisodes.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    expandableListView1.setVisibility(ExpandableListView.INVISIBLE);
                    progressBarMirrors.setVisibility(ProgressBar.VISIBLE);

                    lockScreenOrientation();

                    serie.mCurrentSeasonIndex=groupPosition;
                    serie.mCurrentEpisodeIndex=childPosition;
                    loadEpisodes(serie.mSeason.get(groupPosition),
                                 serie.mEpisode.get(serie.mSeason.get(groupPosition)).get(childPosition) );

                    return false;
                }});

    }

    @UiThread
    protected void showlistLoadingSpinner() {
        lockScreenOrientation();
        // The listener may already be gone when this posted call runs, so the null check keeps it
        // from failing.
        if (mListener != null) mListener.showProgressBar();
    }
    @UiThread
    protected void hidelistLoadingSpinner() {
        // Uses the singleton's activity rather than the fragment's, so the lock is freed even when
        // the fragment is detached.
        KuiuSingleton.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        if (mListener != null) mListener.hideProgressBar();
    }
    /**
     * Loads the mirrors of the episode named child into serie and refreshes the UI; on any failure
     * the spinner is hidden and the error text shown instead.
     */
    @Background(id = "task")
    void loadEpisodes(String group,String child) {
        try {
            serie=streamPage.loadSeriesEpisode(serie,child);

            updateUI();
        } catch (Throwable t){
            hidelistLoadingSpinner();
            showErrorText("Fehler beim laden");
        }
    }

    //Listener für Mirror waehlen
    @Background
    protected void fetchLink(String url) {
        try {
            // The loaded content decides the next screen: content containing "Partime" goes to
            // PartChooser as "code", anything else to Linkfetcher as "url" with the title, episode
            // and picture.
            String content = streamPage.loadStreamLink(url);
            if (content.contains("Partime")) {
                Intent i = new Intent(KuiuSingleton.getActivity(),
                        PartChooser_.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                i.putExtra("code", content);
                KuiuSingleton.getActivity().startActivity(i);
            } else {
                Intent mIntent;
                mIntent = new Intent(KuiuSingleton.getActivity(),
                        Linkfetcher_.class);
                mIntent.putExtra("url", content);
                mIntent.putExtra("name", serie.mTitle +" - "+serie.currentEpisode);
                mIntent.putExtra("pic", serie.mPic);

                KuiuSingleton.getActivity().startActivity(mIntent);
            }
        } catch (IOException e) {
            // Only IOException is caught here; the error text is posted to the UI thread.
            showErrorText("Fehler beim laden");
        }
    }
@UiThread
 public  void updateUI(){
    // The load may finish after the fragment left or with no series, and then no view is touched.
    if (!isAdded()) return;
    if (serie==null) return;
    // Saving the position here is what lets afterLoading resume at this episode next time.
    KuiuSingleton.getDbHandler().setLastSeason(serie,serie.mCurrentSeasonIndex,serie.mCurrentEpisodeIndex);
    textViewEpisode.setText(serie.currentEpisode);
    textViewError.setVisibility(View.GONE);
    expandableListAdapter = new ExpandableListAdapterMirrors(KuiuSingleton.context, serie.mHoster, serie.mStream);
    expandableListView1.setAdapter(expandableListAdapter);
    expandableListView1.setVisibility(ListView.VISIBLE);
        progressBarMirrors.setVisibility(ProgressBar.GONE);
     // Frees the lock set before the load, letting the sensor decide the orientation again.
     KuiuSingleton.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
     // Previous is hidden only at the first episode of the first season, next only at the last
     // episode of the last season.
     if (isFirst()) {
         ImageButton1.setEnabled(false);
         ImageButton1.setVisibility(ImageButton.INVISIBLE);
     }else{
         ImageButton1.setEnabled(true);
         ImageButton1.setVisibility(ImageButton.VISIBLE);
     }
     if (isLast()) {
         ImageButton2.setEnabled(false);
         ImageButton2.setVisibility(ImageButton.INVISIBLE);
     }else {
         ImageButton2.setEnabled(true);
         ImageButton2.setVisibility(ImageButton.VISIBLE);
     }

 }
    @Background
    public void loadNextEpisode() {

        // Advances inside the season while an episode is left, else moves to episode 0 of the next
        // season; at the very last episode neither branch runs and updateUI only refreshes the
        // view.
        if (serie.mCurrentEpisodeIndex < serie.mEpisode.get(serie.mSeason.get(serie.mCurrentSeasonIndex)).size() - 1) {

            serie.mCurrentEpisodeIndex++;
            try {

                serie=streamPage.loadSeriesEpisode(serie,serie.mEpisode.get(serie.mSeason.get(serie.mCurrentSeasonIndex)).get(serie.mCurrentEpisodeIndex));
            } catch (IOException e){
                // Rolling back the index keeps the shown and saved position on the episode that
                // was loaded before.
                serie.mCurrentEpisodeIndex--;
                hidelistLoadingSpinner();
                showErrorText("Fehler beim laden");
                return;
            }
        } else if ( serie.mCurrentSeasonIndex < serie.mSeason.size() - 1   ) {
            serie.mCurrentSeasonIndex++;
            serie.mCurrentEpisodeIndex = 0;
            try {
                serie=streamPage.loadSeriesEpisode(serie,serie.mEpisode.get(serie.mSeason.get(serie.mCurrentSeasonIndex)).get(serie.mCurrentEpisodeIndex));

            } catch (IOException e){
                serie.mCurrentSeasonIndex--;
                // The season branch is only reached from the last episode of a season, so the
                // rollback restores exactly that last index, e.g. size 4 gives index 3.
                serie.mCurrentEpisodeIndex = serie.mEpisode.get(serie.mSeason.get(serie.mCurrentSeasonIndex)).size() - 1;
                hidelistLoadingSpinner();
                showErrorText("Fehler beim laden");
                return;
            }
        }
        updateUI();
    }
    public boolean isLast() {
        // True only when both indices are at their ends, e.g. 3 seasons whose last has 10 episodes
        // gives season index 2 and episode index 9.
        return  (serie.mCurrentEpisodeIndex == serie.mEpisode.get(serie.mSeason.get(serie.mCurrentSeasonIndex)).size() -1 &&  serie.mCurrentSeasonIndex ==  serie.mSeason.size() - 1);
    }
    public boolean isFirst() {
        return  (serie.mCurrentEpisodeIndex == 0 &&  serie.mCurrentSeasonIndex == 0);
    }

    @Background
    public void loadPreviousEpisode() {

            // Mirrors loadNextEpisode: steps back inside the season, else to the last episode of
            // the previous season, e.g. a previous season of 6 episodes lands on index 5.
            if (serie.mCurrentEpisodeIndex > 0) {

                serie.mCurrentEpisodeIndex--;

                try {
                    streamPage.loadSeriesEpisode(serie,serie.mEpisode.get(serie.mSeason.get(serie.mCurrentSeasonIndex)).get(serie.mCurrentEpisodeIndex));

                } catch (IOException e){
                    serie.mCurrentEpisodeIndex++;
                    hidelistLoadingSpinner();
                    showErrorText("Fehler beim laden");
                    return;
                }

            } else if (serie.mCurrentSeasonIndex > 0) {
                serie.mCurrentSeasonIndex--;
                serie.mCurrentEpisodeIndex = serie.mEpisode.get(serie.mSeason.get(serie.mCurrentSeasonIndex)).size() - 1;

                try {
                    streamPage.loadSeriesEpisode(serie,serie.mEpisode.get(serie.mSeason.get(serie.mCurrentSeasonIndex)).get(serie.mCurrentEpisodeIndex));

                } catch (IOException e){
                    // The season branch is only reached from episode 0, so the rollback restores
                    // the later season at index 0.
                    serie.mCurrentSeasonIndex++;
                    serie.mCurrentEpisodeIndex = 0;
                    hidelistLoadingSpinner();
                    showErrorText("Fehler beim laden");
                    return;
                }
            }
            updateUI();
    }

    @Override
    public void onAttach(Activity activity) {
            super.onAttach(activity);
        try {
            // The cast requires the hosting activity to implement the listener; a failing cast is
            // rethrown with a readable message.
            mListener = (OnFragmentInteractionListener) activity;
            // A link set by newInstance stays; without one, the listener's current one is taken.
            if (serieslink == null) serieslink = mListener.getCurrentSeriesLink();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDetach() {
        super.onDetach();
         // Cancels the running or queued "task" loads with interruption, then drops the listener
         // so posted calls that check it skip it.
         BackgroundExecutor.cancelAll("task", true);
        mListener = null;
    }

  /**
   * Callbacks the hosting activity provides for favorites, the shared progress bar, the current
   * series link and searches by title.
   */
  public interface OnFragmentInteractionListener {
        void addFavorite(BasicListElement element);

        void deleteFavorite(BasicListElement element);

        void showProgressBar();

        void hideProgressBar();

        void setCurrentSeriesLink(String link);

        String getCurrentSeriesLink();
        void search(String name);
        void searchTrailer(String name);
    }
    // Locks the screen to the orientation it currently shows
    private void lockScreenOrientation() {

        // Rotation alone does not tell portrait from landscape, since a device's natural
        // orientation may be either; the shown width and height settle it.
        Display display = KuiuSingleton.getActivity().getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        int orientation;

        Point size = new Point();
        display.getSize(size);

        // At 90 or 270 degrees: width greater than height gives landscape for 90 and reverse
        // landscape for 270; otherwise reverse portrait for 90 and portrait for 270.
        if (rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180) {
            if (size.x > size.y) {
                orientation = rotation == Surface.ROTATION_90
                        ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else {
                orientation = rotation == Surface.ROTATION_90
                        ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        } else if (size.x > size.y) {
            // At 0 or 180 degrees: a wider display gives landscape at 0 and reverse landscape at
            // 180; a taller one gives portrait at 0 and reverse portrait at 180.
            orientation = rotation == Surface.ROTATION_0
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else {
            orientation = rotation == Surface.ROTATION_0
                    ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        }

        KuiuSingleton.getActivity().setRequestedOrientation(orientation);
    }
}
