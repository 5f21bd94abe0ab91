/*
 * Drives one launch end to end: it starts StubServer, resolves and opens the launcher activity,
 * and lets two seconds of looper time pass. It then prints the visible texts of the window and
 * writes its pixels to a PNG. Native graphics mode lets PixelCopy produce real pixels. The
 * qualifiers fix the screen at 360x640 dp at xhdpi, which is 720x1280 pixels.
 */
package net.dalravo.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start: runs the backend stand-in, opens the launcher activity as a phone would, prints what
 * the screen shows and saves it to target/screen.png. Run: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		StubServer.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen: " + activity.getClass().getName());
		printTexts(root);
		save(activity, root);
	}

	static void printTexts(View view) {
		// INVISIBLE and GONE views are both skipped, together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Text wins over hint. An empty field with a hint prints the hint in parentheses,
			// marking it as a placeholder rather than typed text; a view with neither prints
			// nothing.
			String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? "" : "(" + text.getHint() + ")";
			if (shown.length() > 0) System.out.println("  " + shown);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
		}
	}

	static void save(Activity activity, View root) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// The value stays -1 if the callback never ran; PixelCopy reports 0 on success.
		final int[] result = {-1};
		PixelCopy.request(activity.getWindow(), bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
			@Override
			public void onPixelCopyFinished(int copyResult) {
				result[0] = copyResult;
			}
		}, new Handler(Looper.getMainLooper()));
		// The callback is posted to the paused main looper, so idling here is what delivers it
		// before the result is printed.
		shadowOf(Looper.getMainLooper()).idle();
		File file = new File("target/screen.png");
		FileOutputStream out = new FileOutputStream(file);
		// Overwrites target/screen.png on each run; PNG ignores the quality value 100.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved " + file.getAbsolutePath() + " (copy result " + result[0] + ")");
	}
}
