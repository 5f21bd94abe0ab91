/*
 * Shared Robolectric steps: logging in through the real login screen, finding and clicking views
 * by their text, waiting for started screens, writing small pictures, plain GET and POST requests
 * to the server, and pull gestures on refresh views. logIn must run first in a test, because it
 * starts the server, mounts external storage and registers PhoneMedia under the media store
 * authority before any screen is built. click and clickInDialog idle the main looper before
 * searching, so pending work such as dialogs and list fills has appeared. Both throw
 * NullPointerException when no view shows the text.
 */
package net.dalravo.mobile.parent.album;

import static net.dalravo.mobile.AppTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.protal.LoginActivity_;

/** Steps that the album, upload and attendance tests share. */
public class Screens {

	/** Logs the seed parent in through the login screen. */
	public static MyApplication logIn() throws Exception {
		return logIn("13812345678");
	}

	/** Logs the seed parent with the phone number in through the login screen. */
	public static MyApplication logIn(String tel) throws Exception {
		// The server is started before the login screen exists, so the screen's first request has
		// somewhere to go.
		stubserver.StubServer.start();
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		Robolectric.buildContentProvider(PhoneMedia.class).create(android.provider.MediaStore.AUTHORITY);
		LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
		// The main looper's clock is moved forward 1.6 seconds, so timed work posted when the
		// login screen starts runs before the fields are filled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		((EditText) login.findViewById(R.id.username)).setText(tel);
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.login).performClick();
		final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Login counts as done only when both the user and the parent's detailed list are
				// set on the application.
				return app.getUser_2() != null && app.getParentsDetailedlistData() != null;
			}
		});
		// Screens started during login are cleared, so later started() calls see only screens that
		// the test itself opened.
		shadowOf(app).clearNextStartedActivities();
		return app;
	}

	/** The first view under root that shows text, or null. */
	public static View find(View root, String text) {
		// The search is depth-first in child index order, and the whole text must match exactly,
		// so a partial label is not found.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Waits until the view shows a loaded picture of width by height (the placeholders are 48 square). */
	public static void shows(final android.widget.ImageView view, final int width, final int height) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Width and height must both match, so a placeholder bitmap of another size does
				// not end the wait.
				return view.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
						&& ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width
						&& ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap().getHeight() == height;
			}
		});
	}

	public static void click(Activity activity, String text) {
		// Idling first runs pending posts, so views added by earlier clicks exist before the
		// search.
		shadowOf(Looper.getMainLooper()).idle();
		find(activity.getWindow().getDecorView(), text).performClick();
	}

	/** Clicks the row of the action sheet (or other dialog) on screen. */
	public static void clickInDialog(String text) {
		shadowOf(Looper.getMainLooper()).idle();
		// The search uses the most recently shown dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		find(dialog.getWindow().getDecorView(), text).performClick();
	}

	/** Waits until the activity starts another screen of the app, and returns its intent. */
	public static Intent started(final Activity activity) throws Exception {
		// A one-element array lets the anonymous Callable hand its result back to this method.
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				do {
					next[0] = shadowOf(activity).getNextStartedActivity();
				} while (next[0] != null && next[0].getComponent() == null);
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Writes a small picture (a JPEG of one colour) to path. */
	public static File picture(String path) throws Exception {
		File file = new File(path);
		// Parent folders are created first, so a path in a new folder can still be written.
		file.getParentFile().mkdirs();
		// A 40 by 30 bitmap filled with one colour is saved as a JPEG at quality 90.
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366cc);
		FileOutputStream out = new FileOutputStream(file);
		b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** The body of a GET to the stand-in. */
	public static String get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			// The delimiter "\\A" matches only at the start of input, so next() returns the whole
			// body as one token.
			return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	/** POSTs the form (name, value, ...) to the stand-in and returns the reply. */
	public static String post(String url, String... form) throws Exception {
		StringBuilder body = new StringBuilder();
		// form alternates name and value, so its length must be even; values are URL-encoded as
		// UTF-8 and names are sent unchanged.
		for (int i = 0; i < form.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(java.net.URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(url).openConnection();
		// setDoOutput makes the connection send a body, which makes the request a POST.
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		return new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/** A finger pull of dy pixels on the refresh view: down at its top, up (dy < 0) at its bottom. */
	public static void pull(View view, float dy) {
		((com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase<?>) view).getRefreshableView().scrollTo(0, dy > 0 ? 0 : 1 << 20);
		// Pull down starts near the top at y 10 and pull up near the bottom at y 900; dy -500
		// gives down at 900 and move/up at 400.
		float y = dy > 0 ? 10 : 900;
		view.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, y, 0));
		view.onTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 10, y + dy, 0));
		view.onTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, 10, y + dy, 0));
	}

	/**
	 * The phone's media store: lists the pictures of cursor, and takes in (scans) the files that
	 * are handed to other apps.
	 */
	public static class PhoneMedia extends android.content.ContentProvider {
		/**
		 * Tests assign this cursor to choose what every query returns; it stays null until one
		 * does.
		 */
		public static android.database.Cursor cursor;

		public boolean onCreate() {
			return true;
		}

		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
			return cursor;
		}

		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			// Every call answers with a file URI for arg in EXTRA_STREAM; String.valueOf turns a
			// null arg into the path "null".
			out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new File(String.valueOf(arg))));
			return out;
		}

		public String getType(android.net.Uri uri) {
			return null;
		}

		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
