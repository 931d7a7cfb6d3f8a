/*
 * Stand-in for the Cast Companion Library's base manager (the library needs Google Play services,
 * which no registry serves). It stands for a cast device that is never there.
 */
package com.google.android.libraries.cast.companionlibrary.cast;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

public abstract class BaseCastManager {

	int uiCounter;

	/** Play services are not on this host: answers false, so no cast session can start. */
	public static boolean checkGooglePlayServices(Activity activity) {
		return false;
	}

	/** No device can be found: the route item stays hidden. */
	public MenuItem addMediaRouterButton(Menu menu, int menuResourceId) {
		MenuItem item = menu.findItem(menuResourceId);
		if (item != null) {
			item.setVisible(false);
		}
		return item;
	}

	public void reconnectSessionIfPossible() {
	}

	public void incrementUiCounter() {
		uiCounter++;
	}

	public void decrementUiCounter() {
		uiCounter--;
	}
}
