/*
 * Stand-in for Android, the host that runs Kuiu: it starts the stand-in web server of the stream
 * sites, points the JVM's http proxy at it, and runs the app under Robolectric as Android would
 * (KuiuApp, then the launcher activity KuiuMainActivity_). It then reads a user's actions, one per
 * line, from standard input, and after each one lets background work and the main looper settle
 * and prints the screen in front as text. It ends at the end of its input. Actions:
 *   tap TEXT|ID            click the visible view with that text or id (or, if it takes no clicks,
 *                          its clickable parent or its list row)
 *   row ID POS [CHILD]     a row of a list or grid; on an expandable list a group, or a child
 *   type ID TEXT           type text into a field
 *   enter ID               press Enter in a field
 *   key KEYCODE            a key to the activity (e.g. VOLUME_UP)
 *   back                   Back
 *   menu ID                choose an action bar menu item
 *   drawer                 open the drawer
 *   share TEXT             share a text to the app (ACTION_SEND text/plain; "\n" is a line break)
 *   scroll ID              scroll a list or grid to its end, half its height at a time, as a finger would
 *   png FILE               save a PNG of the screen
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsator.kuiu.KuiuMainActivity_;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KuiuStart {

	/** The activities in front, the last one on top. */
	static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
	static int toastsSeen;
	static int downloadsSeen;
	/** The intents that left the app since the start, in order. */
	public static final List<Intent> intentsLeft = new ArrayList<>();

	public static void main(String[] args) throws Exception {
		StandInServer server = StandInServer.start(0);
		useProxy(server);
		Result result = JUnitCore.runClasses(KuiuStart.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		server.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Routes every http request of the app through the stand-in server. */
	public static void useProxy(StandInServer server) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@Test
	public void run() throws Exception {
		start();
		System.out.println(screen());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			if (line.trim().isEmpty()) {
				continue;
			}
			System.out.println("> " + line);
			try {
				act(line.trim());
			} catch (RuntimeException e) {
				System.out.println("! " + e);
			}
			if (screens.isEmpty()) {
				System.out.println("(the app has closed)");
				break;
			}
			System.out.println(screen());
		}
	}

	/** Starts the app from the launcher, with nothing in front yet. */
	public static Activity start() {
		screens.clear();
		toastsSeen = ShadowToast.shownToastCount();
		downloadsSeen = 0;
		intentsLeft.clear();
		return launch(new Intent(Intent.ACTION_MAIN));
	}

	/** Starts KuiuMainActivity_ as the launcher or a share does, and lets it settle. */
	public static Activity launch(Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), KuiuMainActivity_.class);
		screens.add(Robolectric.buildActivity(KuiuMainActivity_.class, intent).setup());
		settle();
		return front();
	}

	public static Activity front() {
		return screens.get(screens.size() - 1).get();
	}

	/** Carries out one action line on the activity in front. */
	public static void act(String line) throws Exception {
		String[] w = line.split(" ", 2);
		String rest = w.length > 1 ? w[1] : "";
		Activity activity = front();
		switch (w[0]) {
		case "tap":
			View view = find(activity.getWindow().getDecorView(), rest);
			if (view == null) {
				throw new IllegalArgumentException("nothing visible named " + rest);
			}
			// As a finger would, a tap on a view that takes no clicks clicks its nearest clickable
			// parent (a tab's text its tab) or, in a list or grid, its row.
			View inner = view;
			while (!view.isClickable() && view.getParent() instanceof View) {
				inner = view;
				view = (View) view.getParent();
			}
			if (view instanceof AdapterView && inner != view) {
				AdapterView<?> list = (AdapterView<?>) view;
				int pos = list.getPositionForView(inner);
				list.performItemClick(inner, pos, list.getItemIdAtPosition(pos));
			} else {
				view.performClick();
			}
			break;
		case "row":
			row(activity, rest.split(" "));
			break;
		case "type":
			String[] t = rest.split(" ", 2);
			((EditText) activity.findViewById(id(t[0]))).setText(t.length > 1 ? t[1] : "");
			break;
		case "enter":
			View field = activity.findViewById(id(rest));
			field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
			break;
		case "key":
			int code = KeyEvent.keyCodeFromString("KEYCODE_" + rest);
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
			break;
		case "back":
			activity.onBackPressed();
			break;
		case "menu":
			activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(id(rest)));
			break;
		case "drawer":
			DrawerLayout drawer = activity.findViewById(id("drawerLayout"));
			drawer.openDrawer(GravityCompat.START);
			break;
		case "share":
			Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
					.putExtra(Intent.EXTRA_TEXT, rest.replace("\\n", "\n"));
			launch(share);
			break;
		case "scroll":
			AbsListView scrolled = activity.findViewById(id(rest));
			for (int i = 0; i < 100 && scrolled.canScrollList(1); i++) {
				scrolled.scrollListBy(scrolled.getHeight() / 2);
				settle();
			}
			break;
		case "png":
			png(activity, rest);
			break;
		default:
			throw new IllegalArgumentException("unknown action " + w[0]);
		}
		settle();
	}

	private static void row(Activity activity, String[] a) {
		AdapterView<?> list = activity.findViewById(id(a[0]));
		int pos = Integer.parseInt(a[1]);
		if (list instanceof ExpandableListView) {
			ExpandableListView e = (ExpandableListView) list;
			long packed = a.length > 2
					? ExpandableListView.getPackedPositionForChild(pos, Integer.parseInt(a[2]))
					: ExpandableListView.getPackedPositionForGroup(pos);
			pos = e.getFlatListPosition(packed);
		}
		View child = list.getChildAt(pos - list.getFirstVisiblePosition());
		list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
	}

	/** The id of a view or menu item of the app (or of Android) by its name. */
	public static int id(String name) {
		Context c = RuntimeEnvironment.getApplication();
		int id = c.getResources().getIdentifier(name, "id", c.getPackageName());
		return id != 0 ? id : c.getResources().getIdentifier(name, "id", "android");
	}

	private static View find(View v, String name) {
		if (!v.isShown()) {
			return null;
		}
		if ((v.getId() > 0 && name.equals(idName(v)))
				|| (v instanceof TextView && name.contentEquals(((TextView) v).getText()))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = find(g.getChildAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Waits until the background tasks (AndroidAnnotations' executor and AsyncTask's) are done and
	 * the main looper has run all that is due, moving the clock on a little each round.
	 */
	public static void settle() {
		ThreadPoolExecutor bg = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
		ThreadPoolExecutor async = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 60000;
		int quiet = 0;
		while (quiet < 3 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			drawFrame();
			boolean busy = bg.getActiveCount() > 0 || !bg.getQueue().isEmpty() || async.getActiveCount() > 0
					|| !shadowOf(Looper.getMainLooper()).isIdle();
			quiet = busy ? 0 : quiet + 1;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		startActivities();
	}

	/** Draws the screen in front as a frame of Android would, which moves on scrolls and drawers. */
	private static void drawFrame() {
		if (!screens.isEmpty()) {
			View root = front().getWindow().getDecorView();
			Picture frame = new Picture();
			root.draw(frame.beginRecording(root.getWidth(), root.getHeight()));
			frame.endRecording();
		}
	}

	/**
	 * Brings the app's own activities that were started to the front; intents to other apps are
	 * printed. Finished activities leave the front.
	 */
	private static void startActivities() {
		Application app = RuntimeEnvironment.getApplication();
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
				try {
					@SuppressWarnings("unchecked")
					Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
					screens.add(Robolectric.buildActivity(cls, next).setup());
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				settle();
				return;
			}
			intentsLeft.add(next);
			System.out.println("intent left the app: " + describe(next));
		}
		for (int i = screens.size() - 1; i >= 0; i--) {
			if (screens.get(i).get().isFinishing()) {
				screens.remove(i).pause().stop().destroy();
			}
		}
	}

	public static String describe(Intent intent) {
		StringBuilder s = new StringBuilder(String.valueOf(intent.getAction()));
		if (intent.getData() != null) {
			s.append(" data=").append(intent.getData());
		}
		if (intent.getType() != null) {
			s.append(" type=").append(intent.getType());
		}
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				s.append(' ').append(key).append('=').append(extras.get(key));
			}
		}
		return s.toString();
	}

	/** The screen in front as text: title, visible views, rows, checked states, toasts, downloads. */
	public static String screen() {
		Activity activity = front();
		StringBuilder s = new StringBuilder("== ");
		s.append(activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
				? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle()).append('\n');
		print(activity.getWindow().getDecorView(), "", s);
		if (toastsSeen < ShadowToast.shownToastCount()) {
			toastsSeen = ShadowToast.shownToastCount();
			s.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		for (; downloadsSeen < shadowOf(dm).getRequestCount(); downloadsSeen++) {
			DownloadManager.Request r = shadowOf(dm).getRequest(downloadsSeen);
			s.append("download: ").append(shadowOf(r).getTitle()).append(" <- ").append(shadowOf(r).getUri())
					.append(" -> ").append(shadowOf(r).getDestination()).append('\n');
		}
		return s.toString();
	}

	private static void print(View v, String indent, StringBuilder s) {
		if (!v.isShown()) {
			return;
		}
		String line = null;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			line = t.getText().length() > 0 || v instanceof EditText ? '"' + t.getText().toString() + '"' : null;
			if (v instanceof CompoundButton) {
				line = (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + (line == null ? "" : line);
			}
		} else if (v instanceof ImageView && (v.getId() > 0 || v.isClickable())) {
			int res = ((ImageView) v).getDrawable() == null ? 0 : shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
			line = "<" + (res > 0 ? resName(res) : "image") + ">";
		} else if (v instanceof AdapterView) {
			line = "rows: " + ((AdapterView<?>) v).getCount();
		}
		if (line != null) {
			s.append(indent).append(v.getClass().getSimpleName());
			if (v.getId() > 0) {
				s.append(" #").append(idName(v));
			}
			s.append(' ').append(line).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			String inner = v instanceof AdapterView ? indent + "  " : indent;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i), inner, s);
			}
		}
	}

	private static String idName(View v) {
		return resName(v.getId());
	}

	private static String resName(int id) {
		try {
			return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
		} catch (RuntimeException e) {
			return String.valueOf(id);
		}
	}

	private static void png(Activity activity, String file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
	}
}
