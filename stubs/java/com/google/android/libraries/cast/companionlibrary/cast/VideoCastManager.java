/*
 * Stand-in for the Cast Companion Library's video manager (the library needs Google Play services,
 * which no registry serves). It stands for a cast device that is never there: it never connects,
 * so mini controllers stay hidden and volume keys stay with the phone.
 */
package com.google.android.libraries.cast.companionlibrary.cast;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.libraries.cast.companionlibrary.widgets.MiniController;

import java.util.HashSet;
import java.util.Set;

public class VideoCastManager extends BaseCastManager {

	private static VideoCastManager instance;
	private final Set<MiniController> miniControllers = new HashSet<MiniController>();
	int features;

	private VideoCastManager() {
	}

	public static synchronized VideoCastManager initialize(Context context, String applicationId,
			Class<?> targetActivity, String dataNamespace) {
		if (instance == null) {
			instance = new VideoCastManager();
		}
		return instance;
	}

	public static VideoCastManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException("No VideoCastManager instance was found, did you forget to initialize it?");
		}
		return instance;
	}

	public VideoCastManager enableFeatures(int capabilities) {
		features = capabilities;
		return this;
	}

	public void addMiniController(MiniController miniController) {
		if (miniController != null && miniControllers.add(miniController)) {
			miniController.setVisibility(View.GONE);
		}
	}

	public void removeMiniController(MiniController miniController) {
		miniControllers.remove(miniController);
	}

	/** Not connected to a device: the key is not consumed. */
	public boolean onDispatchVolumeKeyEvent(KeyEvent event, double volumeDelta) {
		return false;
	}
}
