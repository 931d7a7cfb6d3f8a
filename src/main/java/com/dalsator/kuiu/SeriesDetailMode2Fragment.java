/*
 * Shows one series loaded from a stream page and lets the user pick an episode mirror to play.
 * After the views are bound, init resolves the result link and the matching StreamPageIF, and
 * displayStreamButtons loads the series on a background thread. afterLoading then fills the
 * header, favorite star, cover and expandable episode list on the UI thread. A child click
 * resolves the chosen mirror in fetchLink, which opens either PartChooser_ or Linkfetcher_. Screen
 * orientation is locked while loading and released afterwards, and the host activity supplies
 * progress, search and favorite handling through OnFragmentInteractionListener.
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
public class SeriesDetailMode2Fragment extends Fragment {

    @Bean
    KuiuSingleton kuiuSingleton;
    /**
     * Set in onAttach and cleared in onDetach, so the progress-bar helpers check it for null
     * before calling it.
     */
    private OnFragmentInteractionListener mListener;
    private StreamPageIF streamPage;
    /**
     * Static, so every instance of this fragment shares the loaded series until the next init
     * replaces it.
     */
    static SeriesListElement result = null;
    ExpandableListAdapterSeriesMode2 expandableListAdapter = null;
    Context mContext;

    // For storing data during restart
    @InstanceState
    Bundle serializedResult;
    /**
     * Static and written by newInstance before the fragment is attached; init reads it to decide
     * which series to load.
     */
    @InstanceState
    static String resultlink = null;
    @InstanceState
    static int listselection;
    @InstanceState
    static int listpos;

    @ViewById
    RelativeLayout DetailLayout;
    @ViewById
    LinearLayout infolay;
    @ViewById
    LinearLayout starlay;
    @ViewById
    ImageView imageView1;
    @ViewById
    TextView textView1;
    @ViewById
    TextView textView2;
    @ViewById
    TextView linie;
    @ViewById
    ImageView imageStreamPage;
    @ViewById
    TextView textStreamPage;
    @ViewById
    ExpandableListView expandableListView1;
    @ViewById
    TextView textIMDB;
    @ViewById
    TextView textQUALI;
    @ViewById
    TextView textAudioQUALI;
    @ViewById
    TextView textViewError;
    @ViewById
    CheckBox star;

    private KuiuPages kuiupages = new KuiuPages();

    static SeriesDetailMode2Fragment_ myFragment;

    public static SeriesDetailMode2Fragment_ newInstance(final String _resultlink) {
        myFragment = new SeriesDetailMode2Fragment_();
        resultlink = _resultlink;
        return myFragment;
    }

    public SeriesDetailMode2Fragment() {
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // The cast makes attaching fail at once if the host activity does not implement
        // OnFragmentInteractionListener, instead of failing later at the first callback.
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
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.detail_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The two search items are consumed here; any other item is passed to the superclass,
        // which decides whether it was handled.
        boolean consumed = true;
        switch (item.getItemId()) {
            case R.id.search_movie:
                mListener.search(result.mTitle);
                break;
            case R.id.search_trailer:
                mListener.searchTrailer(result.mTitle);
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }

        return consumed;
    }

    @AfterViews
    void init() {
        // Runs only while attached, because it needs the host activity and the injected singleton.
        if (isAdded()) {
            showlistLoadingSpinner();
            // Starting from an empty element leaves mLink null. A load that keeps this value
            // therefore makes afterLoading show nothing from an earlier series.
            result = new SeriesListElement();
            // A link from newInstance is stored in the singleton. Without one, the last link
            // stored there is reused.
            if (resultlink != null) {
                kuiuSingleton.currentResultLink = resultlink;
            } else {
                resultlink = kuiuSingleton.currentResultLink;
            }

            mContext = KuiuSingleton.getActivity();
            // The stream page is chosen from the link itself; if none matches, no load is started.
            streamPage = kuiupages.getStreamPageByUrl(resultlink);
            if (streamPage != null) {
                displayStreamButtons();
            }
        }
    }

    @UiThread
    protected void showlistLoadingSpinner() {
        // Orientation stays locked until hidelistLoadingSpinner sets it to UNSPECIFIED or
        // afterLoading sets it to SENSOR.
        lockScreenOrientation();
        if (null != mListener) {
            mListener.showProgressBar();
        }
    }

    @UiThread
    protected void hidelistLoadingSpinner() {
        // UNSPECIFIED undoes the lock set by lockScreenOrientation.
        KuiuSingleton.getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        if (null != mListener) {
            mListener.hideProgressBar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @UiThread
    void showErrorText(String error) {
        this.textViewError.setText(error);
        this.textViewError.setVisibility(View.VISIBLE);
    }

    @Background
    void displayStreamButtons() {
        if (resultlink != null) {
            try {
                result = streamPage.loadSeries(resultlink);
            } catch (Throwable t) {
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

    /**
     * Called only after a non-null result. The views are filled only if the fragment is still
     * attached and the series has a link.
     */
    @UiThread
    protected void afterLoading() {
        this.hidelistLoadingSpinner();
        if(isAdded()) {
            if (result.mLink != null) {
                // SENSOR lets the screen follow the device again now that loading is over.
                KuiuSingleton.getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                textView1.setVisibility(View.VISIBLE);
                textView2.setVisibility(View.VISIBLE);
                infolay.setVisibility(View.VISIBLE);
                starlay.setVisibility(View.VISIBLE);
                imageView1.setVisibility(View.VISIBLE);

                // The stored state is applied before the listener is registered, so restoring the
                // check does not call addFavorite.
                if (KuiuSingleton.getDbHandler().isFavorite(result.mLink)) {
                    star.setChecked(true);
                }
                star.setVisibility(View.VISIBLE);
                star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            // The type is set just before saving, so the stored favorite is tagged
                            // with this detail mode.
                            result.mType = "mode2";
                            mListener.addFavorite(result);
                            Toast.makeText(KuiuSingleton.getActivity(), getResources().getString(R.string.added_to_favorites),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            mListener.deleteFavorite(result);
                            Toast.makeText(KuiuSingleton.getActivity(), getResources().getString(R.string.removed_from_favorites),
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                });

                // Header laden
                textStreamPage.setText(streamPage.getName());
                imageStreamPage.setImageResource(streamPage
                        .getIconRes());

                // Stream Liste laden
                textView1.setText(result.mTitle);
                if (result.mContent != null) {
                    textView2.setText(result.mContent);
                }
                textView2.setTextColor(getResources().getColor(
                        android.R.color.primary_text_dark));
                if (result.mPic.length() > 0) {
                    // The cover is scaled to fit inside a box of the dp_168 by dp_240 pixel sizes,
                    // keeping its aspect ratio.
                    Picasso.with(getActivity()).load(result.mPic).resize(
                            mContext.getResources().getDimensionPixelSize(R.dimen.dp_168),
                            mContext.getResources().getDimensionPixelSize(R.dimen.dp_240)
                    ).centerInside().into(imageView1);
                }

                // list adapter
                expandableListAdapter = new ExpandableListAdapterSeriesMode2(
                        KuiuSingleton.context, result.mode2EpisodeList, result.mode2MirrorNamesList);
                // setting list adapter
                expandableListView1.setAdapter(expandableListAdapter);
                // Groups come from mode2EpisodeList and child labels from mode2MirrorNamesList. A
                // click indexes mode2MirrorList with the same group and child positions, so the
                // two nested lists must match in shape.
                expandableListView1
                        .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                            @Override
                            public boolean onChildClick(ExpandableListView parent, View v,
                                                        final int groupPosition, final int childPosition, long id) {
                                // The mirror is resolved on a new thread so the click handler
                                // returns at once. Returning false leaves the click unconsumed for
                                // the list's default handling.
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        fetchLink(result.mode2MirrorList.get(groupPosition)
                                                .get(childPosition));
                                    }
                                };
                                Thread thread = new Thread(runnable);
                                thread.start();
                                return false;
                            }
                        });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Turns a mirror URL into a stream link through the stream page and starts the activity that
     * handles it.
     */
    @Background
    protected void fetchLink(final String url){
        try {
            String finallink = streamPage
                    .loadStreamLink(url);
            // A link containing "Partime" goes to PartChooser_ as the "code" extra. Any other link
            // goes to Linkfetcher_ together with the series title and picture.
            if(finallink.contains("Partime")) {
                Intent i = new Intent(KuiuSingleton.getActivity(),
                        PartChooser_.class);
                // NO_HISTORY keeps the part chooser out of the back stack once the user leaves it.
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                i.putExtra("code", finallink);
                KuiuSingleton.getActivity().startActivity(i);
            }else {
                Intent mIntent = new Intent(
                        KuiuSingleton.getActivity(),
                        Linkfetcher_.class);
                mIntent.putExtra("url", finallink);
                mIntent.putExtra("name", result.mTitle);
                mIntent.putExtra("pic", result.mPic);
                KuiuSingleton.getActivity().startActivity(mIntent);
            }
        } catch (IOException e) {
            showErrorText("Fehler beim laden");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public interface OnFragmentInteractionListener {
        void search(String name);
        void searchTrailer(String name);
        void showProgressBar();
        void hideProgressBar();
        void addFavorite(BasicListElement element);
        void deleteFavorite(BasicListElement element);
    }

    // Locks the screen to the orientation it is currently shown in
    private void lockScreenOrientation() {
        // Maps the current rotation and display size to a fixed orientation. For example, rotation
        // 90 with a 1920x1080 size gives LANDSCAPE, and rotation 270 with the same size gives
        // REVERSE_LANDSCAPE.
        Display display = KuiuSingleton.getActivity().getWindowManager()
                .getDefaultDisplay();
        int rotation = display.getRotation();
        Point size = new Point();
        display.getSize(size);
        int orientation;
        // At rotation 90 or 270, a display that is taller than wide means the natural orientation
        // is landscape. Rotation 90 then maps to REVERSE_PORTRAIT and 270 to PORTRAIT.
        if (rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180) {
            if (size.x > size.y) {
                if (rotation == Surface.ROTATION_90) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
            } else if (rotation == Surface.ROTATION_90) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            } else {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        } else if (size.x > size.y) {
            if (rotation == Surface.ROTATION_0) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else {
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
        } else if (rotation == Surface.ROTATION_0) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        }

        KuiuSingleton.getActivity().setRequestedOrientation(orientation);
    }

}
