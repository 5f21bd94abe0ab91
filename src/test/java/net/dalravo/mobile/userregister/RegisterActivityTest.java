/*
 * Covers the SMS registration screen against StubServer: a valid number receives a texted code
 * that registers the parent and leads on to OriginalLoginActivity_, while a short number or a
 * wrong code is refused. setUp starts the server before RegisterActivity_ is built, so requests
 * the screen makes can be answered. It then idles the main looper so work posted during creation
 * is done before each test types into the fields.
 */
package net.dalravo.mobile.userregister;

import static net.dalravo.mobile.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		activity = Robolectric.buildActivity(RegisterActivity_.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void registersWithTheTextedCodeThenGoesOnToAddTheChild() throws Exception {
		final String tel = "13911112222";
		type(R.id.register_tel_et, tel);
		// Sending a code must both deliver a text to this number and disable the button; the test
		// polls for both because the text arrives asynchronously.
		activity.findViewById(R.id.register_verification_bt).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !StubServer.texts(tel).isEmpty() && !activity.findViewById(R.id.register_verification_bt).isEnabled();
			}
		});
		String text = StubServer.texts(tel).get(0);
		// Only the digits of the received message are kept, so the code is found whatever words
		// surround it.
		type(R.id.register_verification_et, text.replaceAll("\\D", ""));
		type(R.id.register_password_et, "abc123");
		activity.findViewById(R.id.register_button).performClick();
		final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// Registration counts as done once the application holds parent data with a non-null data
		// part; only then are the started intent and the stored number checked.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return app.getParentsDetailedlistData() != null && app.getParentsDetailedlistData().getData() != null;
			}
		});
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(OriginalLoginActivity_.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("jugdeFlag", false));
		assertEquals(tel, app.getParentsDetailedlistData().getData().getTel());
	}

	@Test
	public void refusesABadNumberAndAWrongCode() throws Exception {
		type(R.id.register_tel_et, "12345");
		activity.findViewById(R.id.register_verification_bt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Five digits is refused: the button must stay enabled, unlike the valid case where
		// sending a code disables it.
		assertTrue(activity.findViewById(R.id.register_verification_bt).isEnabled());

		type(R.id.register_tel_et, "13922223333");
		type(R.id.register_verification_et, "000000");
		type(R.id.register_password_et, "abc123");
		activity.findViewById(R.id.register_button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "验证码不正确".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// After a wrong code the screen must stay open.
		assertFalse(activity.isFinishing());
	}
}
