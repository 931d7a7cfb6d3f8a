/*
 * Stand-in for the StartApp ad SDK's ad (the SDK is not served by any registry). It loads and shows
 * no ad; showAd answers false, as the SDK does when no ad is ready.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

	public enum AdMode { AUTOMATIC, REWARDED_VIDEO }

	public StartAppAd(Context context) {
	}

	public void loadAd(AdMode mode) {
	}

	public boolean showAd() {
		return false;
	}
}
