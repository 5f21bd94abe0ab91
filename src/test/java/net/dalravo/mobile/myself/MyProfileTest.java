/*
 * Tests the profile editor and the mobile number screen. A profile save must appear in the
 * application's cached parent data and raise the parent's points as read from the server. A mobile
 * number is refused unless it is valid, and a valid one must come back when a new screen loads it
 * from the server.
 */
package net.dalravo.mobile.myself;

import static net.dalravo.mobile.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.parent.album.Screens;
import net.dalravo.mobile.ui.protal.UpdateMobileFragmentActivity_;

@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

	@Test
	public void editsMyProfileAndTheServerKeepsIt() throws Exception {
		final MyApplication app = Screens.logIn();
		final int before = points();
		Activity activity = Robolectric.buildActivity(MyProfileFragmentActivity_.class).setup().get();
		// Runs the main looper's pending tasks so the profile has loaded before the edit button is
		// pressed.
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.my_profile_edit_persen_btn).performClick();
		((EditText) activity.findViewById(R.id.my_profile_myname_et)).setText("李妈妈");
		((EditText) activity.findViewById(R.id.my_profile_mynickname_et)).setText("米妈");
		Screens.click(activity, "完成");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "李妈妈".equals(app.getParentsDetailedlistData().getData().getName());
			}
		});
		assertEquals("米妈", app.getParentsDetailedlistData().getData().getNickName());
		// Only a rise is required here, not a set amount.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return points() > before;
			}
		});
	}

	/** The parent's points as the server holds them. */
	private static int points() throws Exception {
		String member = Screens.post("http://api.school-cloud.example/photo.asmx/GetUserMember", "userid", "20001", "usertype", "2");
		return new org.json.JSONObject(member).getJSONObject("data").getInt("Integral");
	}

	@Test
	public void savesMyContactDetailsOnlyWithAMobileNumber() throws Exception {
		Screens.logIn();
		Intent intent = new Intent().putExtra("id", "20001");
		Activity activity = Robolectric.buildActivity(UpdateMobileFragmentActivity_.class, intent).setup().get();
		final EditText tel = (EditText) activity.findViewById(R.id.update_mobile_tel_et);
		// The screen fills the field from the server for user 20001; typing before that load would
		// be overwritten.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "13812345678".equals(tel.getText().toString());
			}
		});
		tel.setText("12345");
		Screens.click(activity, "保存");
		// A short number is refused at once with a toast, before any request, so no wait is
		// needed.
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		tel.setText("13600001111");
		Screens.click(activity, "保存");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "保存成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// A new activity with the same intent reloads the number from the server, which shows the
		// save was kept.
		final Activity again = Robolectric.buildActivity(UpdateMobileFragmentActivity_.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "13600001111".equals(((EditText) again.findViewById(R.id.update_mobile_tel_et)).getText().toString());
			}
		});
	}
}
