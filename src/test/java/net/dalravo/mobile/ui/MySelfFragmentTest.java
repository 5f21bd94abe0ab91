/*
 * Tests the myself tab: daily sign-in with its points dialog and the once-a-day refusal, the
 * address book refused for a child with no kindergarten, each row opening its screen, and the
 * points screen returning its count. Every test logs in and switches to the tab with me. It waits
 * on texts with shows or on the sign-in dialog, since points and dialogs arrive after background
 * work. opens consumes started screens one by one, except the points request, which is first
 * peeked so its extra can be read before opens takes it.
 */
package net.dalravo.mobile.ui;

import static net.dalravo.mobile.AppTest.waitFor;
import static net.dalravo.mobile.ui.MainActivityTest.logIn;
import static net.dalravo.mobile.ui.MainActivityTest.opens;
import static net.dalravo.mobile.ui.MainActivityTest.shownTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.obdevex.parent.R;
import net.dalravo.mobile.myself.MyChildFragmentActivity_;
import net.dalravo.mobile.myself.MyOrderFragmentActivity_;
import net.dalravo.mobile.myself.MyProfileFragmentActivity_;
import net.dalravo.mobile.myself.MySettingFragmentActivity_;
import net.dalravo.mobile.myself.MypointsFragmentActivity_;
import net.dalravo.mobile.uploadvideo.UploadVideoListActivity_;

@RunWith(RobolectricTestRunner.class)
public class MySelfFragmentTest {

	/**
	 * Clicks the tab and idles the looper so the tab switch has run before shownTab looks for the
	 * visible fragment.
	 */
	private static View me(MainActivity main) {
		main.findViewById(R.id.tab_myself_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shownTab(main).getView();
	}

	/**
	 * Condition for waitFor that holds once the view shows exactly text.
	 */
	private static Callable<Boolean> shows(final TextView view, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return view.getText().toString().equals(text);
			}
		};
	}

	/** The message of the sign-in's dialog, once it shows. */
	private static TextView signInDialog() throws Exception {
		// The message view is part of the condition, so a latest dialog that is not the sign-in
		// one does not count.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.contact_service_number_text) != null;
			}
		});
		return (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.contact_service_number_text);
	}

	@Test
	public void signsInOnceADayAndShowsThePoints() throws Exception {
		MainActivity main = logIn("13766660002");
		View me = me(main);
		TextView points = (TextView) me.findViewById(R.id.mypoints_number);
		// This account starts with 30 points before signing in.
		waitFor(shows(points, "30"));
		View sign = me.findViewById(R.id.sign_button);

		sign.performClick();
		// The button stays disabled while the sign-in dialog is up and is enabled again once its
		// call_linela button is clicked; then the points go from 30 to 35, the 5 the dialog
		// reported.
		assertFalse(sign.isEnabled());
		assertEquals("今日签到:5", signInDialog().getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.call_linela).performClick();
		assertTrue(sign.isEnabled());
		waitFor(shows(points, "35"));

		// Reset so signInDialog waits for the new dialog instead of returning the one just closed.
		ShadowDialog.reset();
		sign.performClick();
		assertEquals("今天的签到积分已经领过了", signInDialog().getText().toString());

		// This child is in no kindergarten: the address book is refused.
		me.findViewById(R.id.mycontact_layout).performClick();
		// The toast is read right after the click, with no wait, and no screen may have started.
		assertEquals("请将孩子加入幼儿园", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void rowsOpenTheirScreensAndThePointsComeBack() throws Exception {
		MainActivity main = logIn("13812345678");
		View me = me(main);
		Object[][] rows = { { R.id.avatar, MyProfileFragmentActivity_.class },
				{ R.id.my_profile_edit_persen_btn, MyProfileFragmentActivity_.class },
				{ R.id.mychild_layout, MyChildFragmentActivity_.class }, { R.id.mycontact_layout, MyAddressListActivity_.class },
				{ R.id.myorder_layout, MyOrderFragmentActivity_.class }, { R.id.myvideo_layout, UploadVideoListActivity_.class },
				{ R.id.myset_layout, MySettingFragmentActivity_.class } };
		for (Object[] row : rows) {
			me.findViewById((Integer) row[0]).performClick();
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) row[1];
			opens(main, screen);
		}

		final TextView points = (TextView) me.findViewById(R.id.mypoints_number);
		// Waits for the points to leave 0 so the value passed to the points screen is the loaded
		// one.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !points.getText().toString().equals("0");
			}
		});
		me.findViewById(R.id.mypoints_layout).performClick();
		// peekNextStartedActivity leaves the intent queued, so opens below still finds and
		// consumes it; the peeked intent is kept to deliver the result.
		Intent request = shadowOf(main).peekNextStartedActivity();
		assertEquals(points.getText().toString(), "" + request.getIntExtra("validPoint", -1));
		Activity pointsScreen = opens(main, MypointsFragmentActivity_.class);
		final TextView shown = (TextView) pointsScreen.findViewById(R.id.point_num);
		waitFor(shows(shown, points.getText().toString()));
		// Clearing the text first means the last check passes only if the returned result writes
		// it again.
		points.setText("");
		pointsScreen.findViewById(R.id.back_btn).performClick();
		// receiveResult hands the points screen's result code and intent to the main activity as
		// the answer to that request; the tab must then show the same count as the points screen.
		shadowOf(main).receiveResult(request, shadowOf(pointsScreen).getResultCode(), shadowOf(pointsScreen).getResultIntent());
		assertEquals(shown.getText().toString(), points.getText().toString());
	}
}
