/*
 * Runs one flow through the settings screen: it changes the password, opens the update check and
 * clears the cache. It then logs out and checks the effects of the logout. A built main activity
 * lets the test see that logging out finishes it along with settings. After logout the login form
 * gets the last user name, the cached parent data is gone, the user's video upload list file and
 * the push tags remain, and the static home flag is set.
 */
package net.dalravo.mobile.myself;

import static net.dalravo.mobile.AppTest.waitFor;
import static net.dalravo.mobile.parent.album.Screens.click;
import static net.dalravo.mobile.parent.album.Screens.clickInDialog;
import static net.dalravo.mobile.parent.album.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.parent.album.Screens;
import net.dalravo.mobile.ui.CheckNewVersionFragmentActivity_;
import net.dalravo.mobile.ui.MainActivity;
import net.dalravo.mobile.ui.protal.LoginActivity_;
import net.dalravo.mobile.ui.protal.UpdatePwdFragmentActivity_;
import net.dalravo.mobile.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void settingsOpenPasswordAndUpdateClearTheCacheAndLogOut() throws Exception {
		MyApplication app = Screens.logIn();
		// Built only so the logout can be seen to finish it as well.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Activity settings = Robolectric.buildActivity(MySettingFragmentActivity_.class).setup().get();
		settings.findViewById(R.id.update_pwd_layout).performClick();
		// The password screen is built from the intent the settings row started.
		Activity pwd = Robolectric.buildActivity(UpdatePwdFragmentActivity_.class, started(settings)).setup().get();
		String[] typed = { "123456", "654321", "654321" };
		int[] fields = { R.id.update_pwd_originaPassword_et, R.id.update_pwd_newPassword_et, R.id.update_pwd_newPpasswordAgain_et };
		for (int i = 0; i < 3; i++) {
			((EditText) pwd.findViewById(fields[i])).setText(typed[i]);
		}
		((ViewGroup) ((ViewGroup) pwd.findViewById(R.id.action_bar)).getChildAt(2)).getChildAt(0).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "修改成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		settings.findViewById(R.id.check_update_layout).performClick();
		assertEquals(CheckNewVersionFragmentActivity_.class.getName(), started(settings).getComponent().getClassName());
		settings.findViewById(R.id.clear_cache_layout).performClick();
		clickInDialog("清除缓存");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "缓存已清除".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		click(settings, "退出登录");
		clickInDialog("退出帐号");
		// The login intent carries the last user name and a flag marking that it came from the
		// main screen.
		Intent login = started(settings);
		assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
		assertEquals("13812345678", login.getStringExtra("key_exit_username"));
		assertTrue(login.getBooleanExtra("key_is_from_main", false));
		Activity form = Robolectric.buildActivity(LoginActivity_.class, login).setup().get();
		assertEquals("13812345678", ((EditText) form.findViewById(R.id.username)).getText().toString());
		// The user name is also stored in the share_last_user preference for the next login.
		assertEquals("13812345678", app.getSharedPreferences("share_last_user", 0).getString("share_last_user_name", null));
		assertTrue(settings.isFinishing() && main.isFinishing());
		assertNull(app.getParentsDetailedlistData());
		// Logging out leaves the video upload list file of user 20001 in place.
		assertTrue(new java.io.File(Utils.VideoListPath, "video_upload_list_20001").exists());
		assertTrue(JPushInterface.getTags().contains("gynyjy"));
		assertTrue(MainActivity.judgeHome);
		// The static flag that logout sets is reset so later tests start with false.
		MainActivity.judgeHome = false;
	}
}
