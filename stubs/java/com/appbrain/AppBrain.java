/*
 * Stand-in for the AppBrain ad SDK, which no registry serves. It shows no ad: init does nothing
 * and maybeShowInterstitial reports that no interstitial was shown.
 */
package com.appbrain;

import android.content.Context;

public final class AppBrain {

	private static final Ads ADS = new Ads();

	private AppBrain() {
	}

	public static void init(Context context) {
	}

	public static Ads getAds() {
		return ADS;
	}

	/** The ad calls the app makes. */
	public static final class Ads {

		public boolean maybeShowInterstitial(Context context) {
			return false;
		}
	}
}
