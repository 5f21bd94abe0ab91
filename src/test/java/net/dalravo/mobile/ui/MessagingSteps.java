/*
 * Shared helpers: logIn drives the login screen and waits for the application to hold the login
 * and parent data. await polls a condition while running the main looper, and asmx posts to the
 * backend as another user would. The rest read texts or reset a static singleton between tests.
 * await is the clock the other steps rely on: each round advances the looper by 100 ms of its time
 * and sleeps 20 ms of real time so background threads can answer.
 */
package net.dalravo.mobile.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.protal.LoginActivity_;
import stubserver.StubServer;

/** Steps that the message, notice, push and update tests share. */
public class MessagingSteps {

	/** Starts the stand-in afresh and logs the seed parent in through the login screen. */
	public static MyApplication logIn() throws Exception {
		StubServer.start();
		LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
		// 1.6 seconds of looper time before the fields are filled, as in MainActivityTest.logIn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		((EditText) login.findViewById(R.id.username)).setText("13812345678");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.login).performClick();
		final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// Unlike MainActivityTest.logIn, this waits on the application's data rather than on the
		// login finishing, and never builds the started screen.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return app.getUser_2().getLoginInfo() != null && app.getParentsDetailedlistData() != null;
			}
		});
		// The started screen is dropped so a test's first getNextStartedActivity sees only what
		// that test starts.
		shadowOf(app).clearNextStartedActivities();
		return app;
	}

	/** Runs the main looper, its clock going on, until the condition holds (at most ten seconds). */
	public static void await(Callable<Boolean> condition) throws Exception {
		// The deadline is wall-clock time, so ten real seconds bound the wait whatever the
		// looper's clock shows; a condition that throws ends the wait with that exception.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Checked after each idle, so even a condition that already holds costs one 100 ms
			// idle.
			if (condition.call()) return;
			// Real time for background threads, such as those waiting on network replies, to post
			// their results.
			Thread.sleep(20);
		}
		fail("timed out waiting");
	}

	/** What another user of the backend does: a photo.asmx call with a query, its reply body. */
	public static String asmx(String method, String query) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.school-cloud.example/photo.asmx/" + method + "?"
				+ query).openConnection();
		// POST with the parameters in the query string; getInputStream sends the request and
		// throws on an error status, failing the calling test.
		c.setRequestMethod("POST");
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Read a byte at a time until -1 and decoded as UTF-8 only at the end, so multibyte
		// characters are never split.
		for (int b; (b = in.read()) >= 0;) out.write(b);
		return out.toString("UTF-8");
	}

	/** Forgets the update service made for an earlier test's application (it is a process singleton). */
	public static void resetUpdateService() throws Exception {
		// Both statics are cleared: the public instance directly and the private updateDelegate by
		// reflection, where the null target works because the field is static.
		net.dalravo.mobile.autoupdate.AppUpdateService.updateServiceInstance = null;
		java.lang.reflect.Field delegate = net.dalravo.mobile.autoupdate.AppUpdateService.class.getDeclaredField("updateDelegate");
		delegate.setAccessible(true);
		delegate.set(null, null);
	}

	/** The title of the screen's action bar (its middle child). */
	public static String title(android.app.Activity activity) {
		// Child index 1 of the action bar is taken as the title, so a change in that layout's
		// child order breaks this.
		return ((TextView) ((android.view.ViewGroup) activity.findViewById(R.id.action_bar)).getChildAt(1)).getText().toString();
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
