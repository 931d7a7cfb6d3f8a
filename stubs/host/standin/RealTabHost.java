/*
 * Stand-in for Android's TabHost as Android runs it: Robolectric's own shadow of TabHost and
 * TabHost.TabSpec only records the tabs and shows none of them. These shadows, named in
 * robolectric.properties, take its place and implement nothing, so Android's own TabHost code runs:
 * it shows the tab indicators and puts the current tab's content into the tab content frame.
 */
package standin;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
