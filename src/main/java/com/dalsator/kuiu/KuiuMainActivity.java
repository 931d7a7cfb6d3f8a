/*
 * Hosts the app's single fragment container and switches its screens. Drawer taps, action bar
 * items, share intents and callbacks from the hosted fragments each replace the fragment in
 * fragment_container and push a back stack entry named by a tag. onBackPressed reads the name of
 * the top entry to decide whether to finish, pop quietly, or pop after a possible interstitial, so
 * every tag chosen here steers back navigation. Detail screens are picked by substring matching on
 * a type string, and unknown types are resolved on a background thread first. onCreate also sets
 * up the ad libraries, gated by times kept in preferences, and the Cast manager, whose UI counter
 * is raised in onResume and lowered in onPause.
 */
package com.dalsator.kuiu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.appbrain.AppBrain;
import com.google.android.libraries.cast.companionlibrary.cast.BaseCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.widgets.MiniController;
import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.MobileCore;
import com.ironsource.mobilcore.UserProperties;
import com.dalsator.kuiu.streamseiten.StreamPageIF;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Implements each listed fragment's interaction listener, so the hosted fragments call back into
 * these methods to navigate, toggle the progress bar, or read and change favorites and the current
 * series link.
 */
@EActivity
public class KuiuMainActivity extends ActionBarActivity implements
		KuiuFragmentCinemaList.OnFragmentInteractionListener,
		KuiuFragmentFavList.OnFragmentInteractionListener,
		SeriesDetailFragment.OnFragmentInteractionListener,
		ResultDetailFragment.OnFragmentInteractionListener,
		KuiuFragmentMovieList.OnFragmentInteractionListener,
		KuiuFragmentSeriesList.OnFragmentInteractionListener,
		SeriesDetailMode2Fragment.OnFragmentInteractionListener,
		KuiuFragmentGenreList.OnFragmentInteractionListener,
		KuiuFragmentPageSelect.OnFragmentInteractionListener,
		KuiuFragmentPageView.OnFragmentInteractionListener,
		KuiuFragmentSearchList.OnFragmentInteractionListener,
		KuiuFragmentMain.OnFragmentInteractionListener {

	/**
	 * Static, so it is shared by all instances; set to false whenever either loadResultDetail
	 * method opens a detail fragment.
	 */
	static boolean main_on_top = true;
	private Fragment newFragment;
	/**
	 * True while a search started from a shared IMDb link is showing; back on that search entry
	 * then finishes the activity. Every drawer tap clears it.
	 */
	private boolean imdb = false;
	Activity activityContext;
	@ViewById
	DrawerLayout drawerLayout;
	@ViewById
	FrameLayout fragment_container;
	@ViewById
	EditText query;
	@ViewById
	ProgressBar progressBarTop;
	@ViewById
	ImageButton btnClearSearchField;
	@ViewById
	Button btnsearch;
	@ViewById
	ListView left_drawer;
	/**
	 * Restored after recreation from the saved instance state, and handed to the series fragments
	 * through getCurrentSeriesLink and setCurrentSeriesLink.
	 */
	@InstanceState
	String currentSeriesLink;
	@Pref
	KuiuPrefs_ kuiuPrefs;
	@Bean
	KuiuSingleton kuiuSingleton;
	@ViewById
	RelativeLayout bannerframecontainer;

	private ActionBar actionBar;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Labels and icons are matched by index, and their order must match the positions 0 to 6 in
	 * the drawer click switch.
	 */
	String[] drawer_menu;
	private MenuListAdapter menuListAdapter;

	int[] drawer_menu_icons;

	/**
	 * Used by loadType to pick the stream page for a URL.
	 */
	private KuiuPages kuiupages = new KuiuPages();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, because window features must be set before content is
		// added.
		supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		activityContext = this;
		// Registered early; onStart and onResume register it again so the singleton follows the
		// visible instance.
		KuiuSingleton.setActivity(this);
		// With the annotation-generated subclass, setting the content view binds the views and
		// runs init, so mDrawerToggle exists before onPostCreate uses it.
		setContentView(R.layout.activity_display_fragment_noads);

		long currenttime = Calendar.getInstance().getTimeInMillis();

		// More than one minute since the last video ad resets penzgep to 1, which
		// enables the start interstitial check below.
		if(currenttime - KuiuSingleton.kuiuPrefs.lastvideoad().get() > DateUtils.MINUTE_IN_MILLIS)
			KuiuSingleton.kuiuPrefs.penzgep().put(1);
		
		MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION, 
				new UserProperties().setGender(UserProperties.Gender.MALE)
                .setAgeRange(18, 35), MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.NATIVE_ADS);

		StartAppSDK.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", false);
		// Loads a rewarded video up front so showVideoAd has one ready.
		startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
		AppBrain.init(this);
		
		if(KuiuSingleton.kuiuPrefs.penzgep().get() == 1)
		{
			// On a first start the current time is stored, so timediff is 0 and no start
			// interstitial appears until an hour has passed.
			if(KuiuSingleton.kuiuPrefs.lastStart().get() == 0)
				KuiuSingleton.kuiuPrefs.lastStart().put(currenttime);
			
			 // Example: lastStart at 10:00 and now 11:30 gives 90 minutes, which is above the
			 // hour, so the ad is loaded and lastStart moves to 11:30.
			 timediff =currenttime - KuiuSingleton.kuiuPrefs.lastStart().get();
			 
			 // Interstitial beim App-Start hoechstens einmal pro Stunde
			 if(timediff > DateUtils.HOUR_IN_MILLIS)
			 {
				  //This listener will be notified about ad unit events.
				  MobileCore.setAdUnitEventListener(new AdUnitEventListener() {

				   // Shows the interstitial only once the library reports an interstitial ready
				   // with APP_START among its triggers; other units and events are ignored.
				   @Override
				   public void onAdUnitEvent(MobileCore.AD_UNITS adUnitType, AdUnitEventListener.EVENT_TYPE eventType, MobileCore.AD_UNIT_TRIGGER... adUnitTrigger) 
				   {
				    if (adUnitType == MobileCore.AD_UNITS.INTERSTITIAL && eventType == AdUnitEventListener.EVENT_TYPE.AD_UNIT_READY) 
				    {
				     //Loop all AdUnit's triggers
				     for (MobileCore.AD_UNIT_TRIGGER myTrigger : adUnitTrigger) 
				     {
				      if (myTrigger.equals(MobileCore.AD_UNIT_TRIGGER.APP_START)) 
				      {
				       MobileCore.showInterstitial(KuiuMainActivity.this, MobileCore.AD_UNIT_TRIGGER.APP_START, null);
				       
				      }
				     }
				    }
				   }
				  });

				  // The listener is set before this load, so it is in place when the ready event
				  // arrives.
				  MobileCore.loadAdUnit(MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNIT_TRIGGER.APP_START);

				  // Updated when the load is requested, not when the ad is shown, so a load that
				  // never shows still waits another hour.
				  KuiuSingleton.kuiuPrefs.lastStart().put(currenttime);
			 }
		}
		
		// Checks for Play services before the Cast manager is used.
		BaseCastManager.checkGooglePlayServices(this);

        // The mini controller added here is removed again in onDestroy.
        sCastMgr = VideoCastManager.getInstance();
        mMini = (MiniController) findViewById(R.id.miniController1);
        sCastMgr.addMiniController(mMini);
        sCastMgr.reconnectSessionIfPossible();
	}

	/**
	 * Created during field initialization with this activity; its rewarded video is loaded in
	 * onCreate.
	 */
	private StartAppAd startAppAd = new StartAppAd( this );

	private VideoCastManager sCastMgr;

	private MiniController mMini;
	
	/**
	 * Milliseconds since the stored lastStart, computed in onCreate.
	 */
	private long timediff = 0;

	/**
	 * Only shared text that contains the IMDb address starts a search. Its first line becomes the
	 * query stored in the singleton.
	 */
	private void handleSendText(Intent intent) {
		String sharedText = intent
				.getStringExtra(Intent.EXTRA_TEXT);
		if (sharedText != null) {
			if (sharedText.contains("http://imdb.com")) {
				KuiuSingleton.strIntentQuery = sharedText
						.split("\n")[0];

				imdb = true;
				startSearch();
			}
		}
	}

	// Muss für Drawer verwendet werden
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// mDrawerToggle is built in init, which must have run by this point.
		mDrawerToggle.syncState();
	}

	@Override
	protected void onStart() {
		super.onStart();
		KuiuSingleton.setActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// Muss für Drawer verwendet werden
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Runs after the annotated views are bound and builds the drawer, the first fragment and the
	 * share handling.
	 */
	@AfterViews
	void init() {
		DisplayMetrics metrics = new DisplayMetrics();
		KuiuSingleton.context = this;

		actionBar = getSupportActionBar();


		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// The screen size in pixels is stored in the singleton for other classes to read.
		KuiuSingleton.displaywidth = metrics.widthPixels;
		KuiuSingleton.displayheight = metrics.heightPixels;

		// Drawer-Menue aufbauen
		drawer_menu = new String[] { getResources().getString(R.string.home),
				getResources().getString(R.string.kino),
				getResources().getString(R.string.filme),
				getResources().getString(R.string.serien),
				getResources().getString(R.string.genres),
				getResources().getString(R.string.favoriten),
				getResources().getString(R.string.suche) };

		drawer_menu_icons = new int[] { R.drawable.ic_launcher,
				R.drawable.ic_menu_cinema,
				R.drawable.ic_menu_movies, R.drawable.ic_menu_series,
				R.drawable.ic_menu_docus, R.drawable.ic_menu_favs,
				R.drawable.ic_menu_search };

		// Muss für Drawer verwendet werden
		mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
				R.string.app_name, R.string.app_name) {
			// Restores the title and rebuilds the options menu once the drawer closes.
			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);

				actionBar.setTitle(getTitle());
				invalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);

				actionBar.setTitle(getTitle());
			}
		};
		drawerLayout.setDrawerListener(mDrawerToggle);

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);

		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);
		menuListAdapter = new MenuListAdapter(this,
				R.layout.custom_listitem_menu, drawer_menu_icons, drawer_menu);
		left_drawer.setAdapter(menuListAdapter);
		// Each tap clears the imdb flag, so back from a search opened here pops normally.
		left_drawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				imdb = false;
				switch (position) {
				case 0:
					 // Unlike the other items, Home always creates a new main fragment and pushes
					 // another 'main' entry; back on that entry finishes the activity.
					 Fragment f = KuiuFragmentMain_.newInstance();
					 FragmentTransaction transaction = getSupportFragmentManager()
					 .beginTransaction();
					 transaction.addToBackStack("main").replace(R.id.fragment_container,
					 f, "main");
					 transaction.commit();
					break;
				case 1:
					loadCinemaList();
					break;
				case 2:
					loadMovieList();
					break;
				case 3:
					loadSeriesList();
					break;
				case 4:
					loadGenreList();
					break;
				case 5:
					loadFavList();
					break;
					
				case 6:
					startSearch();
					break;
				}
				// Gravity.LEFT is the same side that showDrawer opens.
				drawerLayout.closeDrawer(Gravity.LEFT);
			}
		});

		// Intent Abfragen
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();

		
        // On recreation the fragment manager has already restored the 'main' fragment, so a second
        // one is not added.
        Fragment f = getSupportFragmentManager().findFragmentByTag("main");
		
        if (f == null) {
			f = KuiuFragmentMain_.newInstance();
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			// The 'main' entry sits at the bottom of the back stack, so backing out to it finishes
			// the activity rather than leaving an empty container.
			transaction.addToBackStack("main").add(R.id.fragment_container, f,
					"main");
			transaction.commit();
		}

		// The share intent is handled after the main fragment is queued, so the search goes on top
		// of it.
		if (Intent.ACTION_SEND.equals(action) && type != null
				&& "text/plain".equals(type))
			handleSendText(intent);
	}

	/**
	 * Waits one second off the UI thread, then opens the drawer through the UiThread method.
	 */
	@Background(delay = 1000)
	void showDrawerDelayed() {
		showDrawer();

	}

	@UiThread
	void showDrawer() {
		drawerLayout.openDrawer(Gravity.LEFT);
	}

	/**
	 * remPrevFrag first drops a search entry that is on top, so the search fragment can be opened
	 * anew. A found fragment that is still added is left as it is, so repeated requests push no
	 * duplicate entry.
	 */
	private void startSearch() {
		remPrevFrag();
		Fragment f = getSupportFragmentManager().findFragmentByTag("search");
		if (f == null) {
				f = KuiuFragmentSearchList_.newInstance();
			}
		if (!f.isAdded()) 
			getSupportFragmentManager()
			.beginTransaction().addToBackStack("search")
					.replace(R.id.fragment_container, f, "search").commit();
	}

	/**
	 * Same pattern as startSearch with the tag 'cinema', which serves as both back stack name and
	 * fragment tag; onBackPressed treats it as an ordinary entry.
	 */
	void loadCinemaList() {
		remPrevFrag();
		Fragment f = getSupportFragmentManager().findFragmentByTag("cinema");
		if (f == null) {
				f = KuiuFragmentCinemaList_.newInstance();
			}
		if (!f.isAdded()) 
			getSupportFragmentManager()
			.beginTransaction().addToBackStack("cinema")
					.replace(R.id.fragment_container, f, "cinema").commit();
	}

	/**
	 * Same pattern with the tag 'movies'.
	 */
	void loadMovieList() {
		remPrevFrag();
		Fragment f = getSupportFragmentManager().findFragmentByTag("movies");
		if (f == null) {
			f = KuiuFragmentMovieList_.newInstance();
		}
		if (!f.isAdded()) 
			getSupportFragmentManager()
			.beginTransaction().addToBackStack("movies")
					.replace(R.id.fragment_container, f, "movies").commit();
	}

	/**
	 * Same pattern with the tag 'series'.
	 */
	void loadSeriesList() {
		remPrevFrag();
		Fragment f = getSupportFragmentManager().findFragmentByTag("series");
		if (f == null) {
			f = KuiuFragmentSeriesList_.newInstance();
		}
		if (!f.isAdded()) 
			getSupportFragmentManager()
			.beginTransaction().addToBackStack("series")
					.replace(R.id.fragment_container, f, "series").commit();
	}
	
	/**
	 * Same pattern with the tag 'genres'.
	 */
	void loadGenreList() {
		remPrevFrag();
		Fragment f = getSupportFragmentManager().findFragmentByTag("genres");
		if (f == null) {
			f = KuiuFragmentGenreList_.newInstance();
		}
		if (!f.isAdded()) 
			getSupportFragmentManager()
			.beginTransaction().addToBackStack("genres")
					.replace(R.id.fragment_container, f, "genres").commit();
	}

	/**
	 * Same pattern with the tag 'favs'.
	 */
	void loadFavList() {
		remPrevFrag();
		Fragment f = getSupportFragmentManager().findFragmentByTag("favs");
		if (f == null) {
			f = KuiuFragmentFavList_.newInstance();
		}
		if (!f.isAdded()) 
			getSupportFragmentManager()
			.beginTransaction().addToBackStack("favs")
					.replace(R.id.fragment_container, f, "favs").commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.action_search, menu);

        // Places the Cast route button in the inflated menu item.
        sCastMgr.addMediaRouterButton(menu, R.id.media_route_menu_item);

		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		boolean handled = false;

		// The toggle is asked first, so the home icon opens and closes the drawer.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			handled = true;
		} else {
			// Handle your other action bar items...
			int id = item.getItemId();

			switch (id) {
			case R.id.pageselect:
				showPageSelect();
				handled = true;
				break;
			case R.id.settings:
				showPrefFragment();
				handled = true;
				break;
			// Opens the system list of downloads.
			case R.id.download:
				Intent intent = new Intent();
				intent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
				startActivity(intent);
				
				handled=true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
			}
		}
		return handled;

	}

	/**
	 * Settings does not call remPrevFrag, so a search entry stays underneath it.
	 */
	private void showPrefFragment() {

		Fragment f = getSupportFragmentManager().findFragmentByTag("settings");
		if (f == null) {
			f = KuiuFragmentPrefs.newInstance();
		}
		if (!f.isAdded()) {
			getSupportFragmentManager().beginTransaction().addToBackStack("settings")
					.replace(R.id.fragment_container, f, "settings").commit();
		}
	}

	@Override
	public void onBackPressed() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Reads the top back stack entry; the 'main' entry added in init keeps the stack from
		// being empty in normal use.
		String tag = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount()-1).getName();
		// Matching is by substring: 'pageview' contains 'view' and takes the second branch. Tags
		// containing none of 'main', 'search', 'view' or 'result' fall to the last branch.
		if (tag.contains("main")||(tag.contains("search")&&imdb)) {
			
			Calendar c = Calendar.getInstance(); 
			long currenttime = c.getTimeInMillis();
			
			if( currenttime - kuiuPrefs.exit().get() > 7200000)
			{
			}
			// The exit time is stored on every finish from this branch.
			kuiuPrefs.exit().put(currenttime);
			
			finish();
		}
		else if (tag.contains("view")){
			// The page view lies on the page select entry that opened it.
			fragmentManager.popBackStack();
		}
		else if(tag.contains("result")){
			// The detail lies on the page view entry that opened it.
			fragmentManager.popBackStack();
		}
		else {
			// Only this branch may show an interstitial, before the default back behaviour pops
			// the top entry.
			AppBrain.getAds().maybeShowInterstitial(this);
			super.onBackPressed();
		}
	}

	// Entfernt das letzte Fragment, falls es die Suche ist
	public void remPrevFrag() {
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			// With an empty back stack the index is -1 and the lookup throws. The catch swallows
			// this, and nothing is removed.
			String tag = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
			if (tag.contains("search")) {
				fragmentManager.popBackStack();
				// Queues removal of the fragment now in the container, which is found before the
				// queued pop has run.
				removeCurrentFragment();
				// Done now, so the caller sees the search fragment gone and can open it anew.
				fragmentManager.executePendingTransactions();
			}
		} catch (Throwable e) {

		}
	}

	/**
	 * Commits even when the container is empty, which gives an empty transaction.
	 */
	public void removeCurrentFragment() {
	    FragmentTransaction transaction = getSupportFragmentManager()
	            .beginTransaction();
	    Fragment currentFrag = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	    if (currentFrag != null)
	        transaction.remove(currentFrag);
	    transaction.commit();
	}

	
	@Override
    public void onPause() {
        super.onPause();

        if (werbung) {
        }
        // Balances incrementUiCounter in onResume, so the Cast library can tell when no UI of this
        // activity is visible.
        sCastMgr.decrementUiCounter();

    }

	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys change the Cast volume in steps of 0.1 when the library takes the event; all
        // other keys go the normal way.
        if (sCastMgr.onDispatchVolumeKeyEvent(event, 0.1)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

	
	@Override
    public void onResume() {
		super.onResume();

		if (werbung) {
		}
		KuiuSingleton.setActivity(this);
        // Fetched again before counting, and paired with decrementUiCounter in onPause.
        sCastMgr = VideoCastManager.getInstance();
        sCastMgr.incrementUiCounter();
	}

	@Override
	public void onDestroy() {
		// Clears the Utils cache before the activity is torn down.
		Utils.clearCache();
		super.onDestroy();
        sCastMgr.removeMiniController(mMini);
	}

	// Interface ResultDetail
	@Override
	@UiThread
	public void loadResultDetail(String link, String type) {
		
		// Checks run in order, so a type containing 'erie' wins even if it also contains 'mode2'.
		// 'movie' or 'cinema' opens ResultDetailFragment, and a type matching none of the four
		// opens nothing.
		if(type.contains("erie")){
			currentSeriesLink = link;
			Fragment fragment = SeriesDetailFragment.newInstance(link);
			getSupportFragmentManager().beginTransaction()
					.addToBackStack("detail")
					.replace(R.id.fragment_container, fragment, "detail")
					.commit();
			
			main_on_top = false;
		}
		else if (type.contains("unknown"))
		{
			// ERMITTELN DES TYPS
			loadType(link);
					
		}
		else if (type.contains("ovie") || type.contains("cinema")) {
			// Übergebe den Link zum Stream
			kuiuSingleton.currentResultLink = link;
			Fragment fragment = ResultDetailFragment.newInstance(link);
			getSupportFragmentManager().beginTransaction()
					.addToBackStack("detail")
					.replace(R.id.fragment_container, fragment, "detail")
					.commit();
			
			main_on_top = false;
		}
		else if (type.contains("mode2"))
		{
			// Stores the link in the same singleton field as the movie branch.
			kuiuSingleton.currentResultLink = link;
			Fragment fragment = SeriesDetailMode2Fragment.newInstance(link);
			getSupportFragmentManager().beginTransaction()
					.addToBackStack("detail")
					.replace(R.id.fragment_container, fragment, "detail")
					.commit();
			
			main_on_top = false;
		}
	}
	
	// Interface ResultDetail
	@Override
	@UiThread
	public void loadResultDetailPageView(String link, String type) {
		
		// Same dispatch as loadResultDetail, but entries are tagged "result" so back returns to
		// the page view without the interstitial.
		if(type.contains("erie")){
			currentSeriesLink = link;
			Fragment fragment = SeriesDetailFragment.newInstance(link);
			getSupportFragmentManager().beginTransaction()
					.addToBackStack("result")
					.replace(R.id.fragment_container, fragment, "result")
					.commit();
			
			main_on_top = false;
		}
		else if (type.contains("unknown"))
		{
			// ERMITTELN DES TYPS
			loadType(link);
					
		}
		else if (type.contains("ovie") || type.contains("cinema")) {
			// Übergebe den Link zum Stream
			kuiuSingleton.currentResultLink = link;
			Fragment fragment = ResultDetailFragment.newInstance(link);
			getSupportFragmentManager().beginTransaction()
					.addToBackStack("result")
					.replace(R.id.fragment_container, fragment, "result")
					.commit();
			
			main_on_top = false;
		}
		else if (type.contains("mode2"))
		{
			kuiuSingleton.currentResultLink = link;
			Fragment fragment = SeriesDetailMode2Fragment.newInstance(link);
			getSupportFragmentManager().beginTransaction()
					.addToBackStack("result")
					.replace(R.id.fragment_container, fragment, "result")
					.commit();
			
			main_on_top = false;
		}
	}
	
	/**
	 * Runs off the UI thread because it downloads the page. loadResultDetail is annotated
	 * UiThread, so its calls run back on the UI thread.
	 */
	@Background
    void loadType(String url)
	{
		try
		{
		String source = Utils.get(url, null, null);
		// The page that KuiuPages picks for this URL reads the type from the downloaded source.
		String type = kuiupages.getStreamPageByUrl(url).getType(source);
		loadResultDetail(url, type);
		}
		catch(Throwable e)
		{
			// Any failure, such as a failed download or no page for the URL, falls back to the
			// movie detail.
			loadResultDetail(url, "movie");
		}
	}

	// Interface ResultDetail
	@Override
	public void addFavorite(BasicListElement result) {
		// Stored through the singleton's database handler.
		KuiuSingleton.getDbHandler().addFavorite(result);

	}

	@Override
	public void search(String title) {
		// The query is placed in the singleton before the search fragment is shown, as
		// handleSendText also does.
		KuiuSingleton.strIntentQuery = title;
		startSearch();

	}
	
	@Override
	public void searchTrailer(String title) {
        // Prefers a search intent to the installed YouTube app. Otherwise it opens the web results
        // page with the URL-encoded title plus ' Trailer'.
        if(appInstalledOrNot("com.google.android.youtube")){
            Intent intent = new Intent(Intent.ACTION_SEARCH);
            intent.setPackage("com.google.android.youtube");
            intent.putExtra("query", title + " Trailer");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } 
        else
        {	
			try {
				// Example: 'Alien' becomes 'Alien+Trailer' in the query string.
				String query = URLEncoder.encode(title + " Trailer", "UTF-8");
				String url = "https://www.youtube.com/results?search_query=" + query;
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			} catch (UnsupportedEncodingException e) {
				new AlertDialog.Builder(this).setTitle("Nicht installiert")
				.setMessage("Die Youtube App ist nicht auf dem Gerät installiert!")
				.setCancelable(false).setPositiveButton("ok", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
			}
	        
        }	
    }

	/**
	 * Asks the package manager for the package; a NameNotFoundException means it is not installed.
	 */
	private boolean appInstalledOrNot(String packageName) {
	    PackageManager packageManager = getPackageManager();
	    boolean app_installed = false;
	    try {
	        packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
	        app_installed = true;
	    }
	    catch (PackageManager.NameNotFoundException e) {
	        app_installed = false;
	    }
	    return app_installed;
	}
	

	// Interface ResultDetail
	@Override
	public void deleteFavorite(BasicListElement result) {
		// Deletion is keyed by the element's link.
		KuiuSingleton.getDbHandler().deleteFavorite(result.getLink());

	}

	// Interface ResultDetail
	@Override
	public String getCurrentSeriesLink() {
		return currentSeriesLink;
	}

	// Für Nachladen von Series
	@Override
	public void setCurrentSeriesLink(String serieslink) {
		currentSeriesLink = serieslink;
	}

	// Interface FavList
	@Override
	public List<ResultListElement> getFavList() {
		// The handler is initialized before each read.
		KuiuSingleton.getDbHandler().initDbHandler();

		return KuiuSingleton.getDbHandler().getAllFavorites();

	}

	/**
	 * The main fragment's buttons reuse the drawer's loaders, including their search and duplicate
	 * handling.
	 */
	@Override
	public void openCinema() {
		loadCinemaList();
	}
	@Override
	public void openMovies() {
		loadMovieList();
	}
	@Override
	public void openSeries() {
		loadSeriesList();
	}
	@Override
	public void openGenres() {
		loadGenreList();
	}
	@Override
	public void openFavorites() {
		loadFavList();
	}
	@Override
	public void openSearch() {
		startSearch();
	}

	@Override
	public void showVideoAd() {
		// Shows the loaded ad, then loads the next rewarded video at once for the following call.
		startAppAd.showAd();
		startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
	}
	
	@Override
	@UiThread
	public void showProgressBar() {
		// The UiThread annotation lets fragments call this and hideProgressBar from background
		// threads.
		progressBarTop.setVisibility(View.VISIBLE);

	}
	
	@Override
	@UiThread
	public void hideProgressBar() {
		progressBarTop.setVisibility(View.GONE);
	}
	
	@Override
	public void showPage(StreamPageIF page) {
		// Stored before the fragment is shown, so that the page view loads this page's lists.
		KuiuSingleton.currentPage = page;
		// Always creates a new instance with no remPrevFrag call or duplicate check, so each call
		// pushes another 'pageview' entry.
		Fragment f = KuiuFragmentPageView.newInstance();
		getSupportFragmentManager().beginTransaction()
				.addToBackStack("pageview")
				.replace(R.id.fragment_container, f, "pageview")
				.commit();
		
	}
	
	/**
	 * Opened from the action bar. It follows the same reuse pattern as the drawer loaders under
	 * the tag 'pageselect', which onBackPressed treats as an ordinary entry.
	 */
	public void showPageSelect() {
		remPrevFrag();
		Fragment f = getSupportFragmentManager().findFragmentByTag("pageselect");
		if (f == null) {
			f = KuiuFragmentPageSelect_.newInstance();
		}
		if (!f.isAdded()) {
			getSupportFragmentManager().beginTransaction()
					.addToBackStack("pageselect")
					.replace(R.id.fragment_container, f, "pageselect").commit();
		}
	}
	
	public static boolean werbung = true;
}
