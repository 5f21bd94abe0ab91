/*
 * Resolves the launcher intent the way the system would, opens that activity, and checks the
 * splash and then the login form. The hint image is visible right after setup and gone once 1.6 s
 * of main-looper time has run.
 */
package net.dalravo.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.protal.LoginActivity;
import net.dalravo.mobile.ui.protal.LoginActivity_;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherShowsTheLoginFormAfterTheSplash() {
		// As in a new process: logging out in an earlier test turns the splash off.
		LoginActivity.judgeLoginImage = true;
		Context context = RuntimeEnvironment.getApplication();
		// Confirms the run uses the generated MyApplication_ class as the application.
		assertTrue(context instanceof MyApplication_);
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(LoginActivity_.class.getName(), intent.getComponent().getClassName());

		Activity activity = Robolectric.buildActivity(LoginActivity_.class, intent).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.login_image_hint).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));

		assertEquals(View.GONE, activity.findViewById(R.id.login_image_hint).getVisibility());
		// isShown also requires every ancestor to be visible, so this checks that the form is
		// really on screen, not just each view's own flag.
		for (int id : new int[] {R.id.username, R.id.password, R.id.login, R.id.register, R.id.login_find_secret}) {
			assertTrue(activity.findViewById(id).isShown());
		}
	}
}
