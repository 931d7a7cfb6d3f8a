/*
 * Stand-in for the StartApp ad SDK, which no registry serves. Initialising it does nothing.
 */
package com.startapp.android.publish;

import android.content.Context;

public final class StartAppSDK {

	private StartAppSDK() {
	}

	public static void init(Context context, String developerId, String appId, boolean returnAds) {
	}
}
