/*
 * Exercises LoginActivity_ against the StubServer. It covers password login and the saved session
 * that skips the form on the next start, rejection of a wrong password, login by an encrypted
 * token from another app, a hidden seven-tap switch, and the password visibility toggle. setUp
 * starts the stub, builds a fresh screen and idles the main looper 1600 ms, so delayed start-up
 * work has run before any test types.
 */
package net.dalravo.mobile.ui.protal;

import static net.dalravo.mobile.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import net.obdevex.parent.R;
import net.dalravo.mobile.DESPlus72;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MainActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private LoginActivity_ activity;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		activity = Robolectric.buildActivity(LoginActivity_.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
	}

	private void login(String tel, String password) {
		((EditText) activity.findViewById(R.id.username)).setText(tel);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.login).performClick();
	}

	@Test
	public void logsInWithPhoneAndPasswordAndTheNextStartSkipsTheForm() throws Exception {
		login("13812345678", "123456");
		// The poll stops on either a started activity or finishing; the assertion after it then
		// demands finishing.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).getNextStartedActivity() != null || activity.isFinishing();
			}
		});
		assertTrue(activity.isFinishing());
		// Success leaves the user's login info on MyApplication and a parentsDetailedlistData
		// entry in the package-named shared preferences.
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		assertEquals("李小米", app.getUser_2().getLoginInfo().getCname());
		assertTrue(app.getSharedPreferences(app.getPackageName(), 0).contains("parentsDetailedlistData"));

		// With that saved state, a new login screen starts MainActivity on its own within 600 ms
		// of idling.
		LoginActivity_ again = Robolectric.buildActivity(LoginActivity_.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Intent next = shadowOf(again).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void refusesAWrongPasswordAndAnEmptyField() throws Exception {
		((EditText) activity.findViewById(R.id.username)).setText("13812345678");
		// With a phone number but no password, the login button stays disabled.
		assertFalse(activity.findViewById(R.id.login).isEnabled());

		login("13812345678", "wrong");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "用户名密码不正确".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// After the wrong-password toast, the screen stays open.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void logsInWithTheCompanionAppsTokenOnlyWhenItNamesTheUser() throws Exception {
		// The token is DESPlus72 encryption of a phone number and an id joined by a pipe;
		// xxt_userid separately names the user the calling app claims.
		String token = new DESPlus72("KEY_HERE").encrypt("13812345678|20001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity_.class)
				.putExtra("xxt_token", token).putExtra("xxt_userid", "13999999999");
		LoginActivity_ other = Robolectric.buildActivity(LoginActivity_.class, intent).setup().get();
		// When xxt_userid differs from the phone number inside the token, the form is not filled
		// and the password stays empty.
		assertEquals("", ((EditText) other.findViewById(R.id.password)).getText().toString());

		// With matching numbers, the phone number is filled in and a single login click finishes
		// the screen.
		intent.putExtra("xxt_userid", "13812345678");
		final LoginActivity_ own = Robolectric.buildActivity(LoginActivity_.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertEquals("13812345678", ((EditText) own.findViewById(R.id.username)).getText().toString());
		own.findViewById(R.id.login).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return own.isFinishing();
			}
		});
	}

	@Test
	public void sevenFastTapsOpenTheApiSwitch() {
		// Six taps show no dialog and the seventh shows one, so the threshold is exactly seven
		// taps.
		for (int i = 0; i < 6; i++) activity.findViewById(R.id.switch_api).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		activity.findViewById(R.id.switch_api).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void togglesThePasswordVisibility() {
		EditText password = (EditText) activity.findViewById(R.id.password);
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		// Each tap on the eye icon swaps the password field in or out of
		// PasswordTransformationMethod, so two taps hide the text again.
		activity.findViewById(R.id.icon_login_visible).performClick();
		assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		activity.findViewById(R.id.icon_login_visible).performClick();
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
	}
}
