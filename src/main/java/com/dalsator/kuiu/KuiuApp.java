package com.dalsator.kuiu;

import android.app.Application;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * Main Application:<br>
 * <br>
 * <ul>
 * <li>Provides Error Handling</li>
 * <li>Initialises the KuiuSingleton : {@link KuiuSingleton}</li>
 * </ul>
 * <p>
 * ACRA sends error reports to an external server and shows the crash dialog.
 * </p>
 */
@ReportsCrashes(formUri = "http://reports.example/bugs/report.php", mode = ReportingInteractionMode.DIALOG, resDialogText = R.string.crash_dialog_text, resDialogTitle = R.string.crash_dialog_title, 
		resDialogIcon = android.R.drawable.ic_dialog_info,
		resDialogCommentPrompt = R.string.crash_dialog_comment_prompt, /*
																 * when defined,
																 * adds a user
																 * text field
																 * input with
																 * this text
																 * resource as a
																 * label
																 */
		resDialogOkToast = R.string.crash_dialog_ok_toast /*
												 * displays a Toast
												 * message when the user accepts
												 * to send a report.
												 */)
public class KuiuApp extends Application {
	
	/**
	 * ACRA is set up before the singleton, so a crash while the singleton is built is reported
	 * through the dialog configured above. The cast manager is set up before both.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		VideoCastManager.initialize(getApplicationContext(), "CC1AD845", null, null)
				.enableFeatures(14);

		// The following line triggers the initialization of ACRA
		ACRA.init(this);


		// Initialises the KuiuSingleton
		this.initSingletons();
	}

	/**
	 * Initialise the currently available singletons for this application.
	 */
	protected void initSingletons() {
		// Passes the application context, which lives as long as the process, not a shorter-lived
		// context.
		KuiuSingleton.initInstance(getApplicationContext());
	}

}
