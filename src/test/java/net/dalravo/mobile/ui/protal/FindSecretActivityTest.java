/*
 * Runs the password-reset screen against a StubServer that records the text messages it sends,
 * then proves the reset by logging in. The steps must run in order: request a code, read it from
 * the stub's message list, fail once with mismatched passwords, then succeed. After that,
 * LoginActivity_ must reject the old password and accept the new one.
 */
package net.dalravo.mobile.ui.protal;

import static net.dalravo.mobile.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import net.obdevex.parent.R;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FindSecretActivityTest {

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Polls until the latest toast equals the given text, since these replies arrive after
	 * background work.
	 */
	private static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void resetsThePasswordWithATextedCodeAndOnlyTheNewOneLogsIn() throws Exception {
		StubServer.start();
		final String tel = "13812345678";
		final Activity activity = Robolectric.buildActivity(FindSecretActivity_.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The message count is taken before the request, so the new code is the entry at index
		// before even if earlier runs texted this number.
		final int before = StubServer.texts(tel).size();
		type(activity, R.id.find_secret_tel_et, tel);
		activity.findViewById(R.id.find_secret_verification_bt).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return StubServer.texts(tel).size() > before;
			}
		});
		// Removing every non-digit leaves only the code, so a message with 4821 in it yields 4821;
		// this works only while the message holds no other digits.
		String code = StubServer.texts(tel).get(before).replaceAll("\\D", "");
		type(activity, R.id.find_secret_verification_et, code);
		type(activity, R.id.find_secret_password_et, "new456");
		type(activity, R.id.find_secret_password_again_et, "other");
		activity.findViewById(R.id.find_secret_button).performClick();
		// The mismatch toast is checked without waiting, so it is raised on the click itself.
		assertEquals("两次密码不相同", ShadowToast.getTextOfLatestToast());

		type(activity, R.id.find_secret_password_again_et, "new456");
		activity.findViewById(R.id.find_secret_button).performClick();
		waitForToast("重设密码成功");
		assertTrue(activity.isFinishing());

		LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
		// The login screen is idled 1600 ms before typing, the same wait LoginActivityTest uses
		// after building it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		type(login, R.id.username, tel);
		// The previous password must now be refused.
		type(login, R.id.password, "123456");
		login.findViewById(R.id.login).performClick();
		waitForToast("用户名密码不正确");
		type(login, R.id.password, "new456");
		login.findViewById(R.id.login).performClick();
		waitForToast("登录成功");
	}
}
