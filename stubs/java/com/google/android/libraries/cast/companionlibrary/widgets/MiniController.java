/*
 * Stand-in for the Cast Companion Library's mini controller widget (the library needs Google Play
 * services, which no registry serves). A plain View that the main layout holds; with no cast device
 * it stays hidden.
 */
package com.google.android.libraries.cast.companionlibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MiniController extends View {

	public MiniController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
