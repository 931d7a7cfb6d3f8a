/*
 * Main menu screen. Each button click is forwarded to the hosting activity through
 * OnFragmentInteractionListener, and the text view opens a web page in the browser. onAttach and
 * onDetach set and clear that listener, so the click handlers work only while the fragment is
 * attached. After the views are bound, init shows the version label and starts a background check
 * that appends a notice to the label when the remote version number is higher.
 */
package com.dalsator.kuiu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link KuiuFragmentMain.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
@EFragment()
public class KuiuFragmentMain extends Fragment {

    @ViewById
    Button buttonFilme;
    @ViewById
    TextView textView3;

    @ViewById
    Button buttonGenres;

    @ViewById
    Button buttonSerien;

    @ViewById
    Button videoad;

    @ViewById
    Button buttonFavoriten;

    @ViewById
    Button buttonSuche;

    @ViewById
    TextView textViewVersion;

    @ViewById
    Button buttonKino;

    private OnFragmentInteractionListener mListener;

    public static KuiuFragmentMain_ newInstance() {
        return new KuiuFragmentMain_();
    }

    @Click(R.id.textView3)
    void textView3Clicked(){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://homepage.example"));
        startActivity(browserIntent);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement the listener, the cast fails and a
            // ClassCastException naming the activity is thrown.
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

    @Click(R.id.videoad)
    void buttonVideoad(){
        // Click handlers call mListener with no null check, relying on onAttach having set it.
        mListener.showVideoAd();
    }

    @Click(R.id.buttonKino)
    void buttonKinoClicked() {
        mListener.openCinema();
    }

    @Click(R.id.buttonFilme)
    void buttonFilmeClicked() {
        mListener.openMovies();
    }

    @Click(R.id.buttonSerien)
    void buttonSerienClicked() {
        mListener.openSeries();
    }

    @Click(R.id.buttonGenres)
    void buttonGenresClicked() {
        mListener.openGenres();
    }

    @Click(R.id.buttonFavoriten)
    void buttonFavoritenClicked() {
        mListener.openFavorites();
    }

    @Click(R.id.buttonSuche)
    void buttonSucheClicked() {
        mListener.openSearch();
    }

    @AfterViews
    void init() {
        if (isAdded()) {
            // Clears any orientation lock requested earlier, such as the one the genre list sets
            // while loading.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // Only the display string; the number compared in checkversion is the separate literal
        // curver.
        String myVersionName = "1.1.3"; // place version name here
        textViewVersion.setText(myVersionName);
        checkversion();
    }

    @Background
    public void checkversion(){
        try {
            // @Background runs this off the UI thread. Any throw, such as a network error or
            // non-numeric text, ends in the empty catch and leaves the label unchanged.
            String version = Utils.get("http://updates.example/version.txt", null, null);
            Integer versioncode = Integer.valueOf(version);
            Integer curver = 113;
            // Both values unbox for the comparison; for example, a remote "114" gives 114 > 113
            // and triggers the notice, while "113" does not.
            if (curver < versioncode)
                notifyNewVersion();
        } catch (Throwable e) {
        }
    }

    @UiThread
    public void notifyNewVersion(){
        // Appends to whatever the label shows, so each call adds the suffix again.
        textViewVersion.setText(textViewVersion.getText() + " (NEW VERSION AVAILABLE!)");
    }

    /**
     * A penzgep preference value of exactly 1 selects activity_kuiu_main; any other value selects
     * activity_kuiu_main_noad.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (KuiuSingleton.kuiuPrefs.penzgep().get() == 1) {
            return inflater.inflate(R.layout.activity_kuiu_main, container, false);
        }else {
            return inflater.inflate(R.layout.activity_kuiu_main_noad, container, false);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * One callback for each menu button; the activity decides what each one opens.
         */
        public void openCinema();
        public void openGenres();
        public void openMovies();
        public void openSeries();
        public void openSearch();
        public void openFavorites();
        public void showVideoAd();
    }

}
