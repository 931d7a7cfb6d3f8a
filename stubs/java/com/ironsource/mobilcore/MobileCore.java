/*
 * Stand-in for the ironSource MobileCore ad SDK, which no registry serves. It shows no ad and never
 * reports an ad unit as ready, so the listener the app registers is never called.
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.content.Context;

public final class MobileCore {

	public enum LOG_TYPE { PRODUCTION, DEBUG }

	public enum AD_UNITS { INTERSTITIAL, NATIVE_ADS }

	public enum AD_UNIT_TRIGGER { APP_START, MAIN_MENU }

	private MobileCore() {
	}

	public static void init(Context context, String devHash, LOG_TYPE logType, UserProperties properties,
			AD_UNITS... adUnits) {
	}

	public static void setAdUnitEventListener(AdUnitEventListener listener) {
	}

	public static void loadAdUnit(AD_UNITS adUnit, AD_UNIT_TRIGGER trigger) {
	}

	public static void showInterstitial(Activity activity, AD_UNIT_TRIGGER trigger, Object callback) {
	}
}
