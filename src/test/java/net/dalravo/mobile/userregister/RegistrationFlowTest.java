/*
 * Walks the screens that follow SMS registration under Robolectric against StubServer: joining a
 * child by invitation code, binding the child of an old kindergarten account, completing the
 * parent's profile, refusing bad codes, passwords and staff roles, and opening the terms and
 * information pages. register runs the SMS step and returns the binding screen, open and next
 * follow each started intent to the next screen, and pick drives the wheel dialogs. relogin clears
 * the saved login and logs in afresh, so its result shows what the server stored rather than what
 * the app held in memory. app is the shared application, so each check reads the parent data
 * stored by the latest registration or login.
 */
package net.dalravo.mobile.userregister;

import static net.dalravo.mobile.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.ui.MainActivity;
import net.dalravo.mobile.ui.bean.ParentsDetailedlistData;
import net.dalravo.mobile.ui.protal.LoginActivity_;
import net.dalravo.mobile.wheelview.wheel.widget.WheelView;
import stubserver.StubServer;

/** The registration flow after the SMS step, screen by screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationFlowTest {

	private MyApplication app;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits for from to start an activity, and checks its class. */
	private static Intent next(final Activity from, Class<? extends Activity> expected) throws Exception {
		// peekNextStartedActivity is polled without consuming, then getNextStartedActivity takes
		// the intent, so each call of next uses up exactly one started intent and a later call
		// waits for the following one.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Waits for from to start an activity of the class expected, and opens it. */
	private static Activity open(Activity from, Class<? extends Activity> expected) throws Exception {
		// The started intent is handed to the new activity so it gets the same extras, and the
		// looper is idled so its creation work is done before the caller reads its views.
		Activity activity = Robolectric.buildActivity(expected, next(from, expected)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The views whose text holds text. */
	private static ArrayList<View> views(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches any view whose text contains the given text, ignoring case,
		// so callers must filter when only exact text is wanted.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found;
	}

	/** Registers tel with the texted code, waits for the stored parent, opens the next screen. */
	private Activity register(final String tel) throws Exception {
		Activity register = Robolectric.buildActivity(RegisterActivity_.class).setup().get();
		type(register, R.id.register_tel_et, tel);
		register.findViewById(R.id.register_verification_bt).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !StubServer.texts(tel).isEmpty();
			}
		});
		// The code is the digits of the first text sent to tel.
		type(register, R.id.register_verification_et, StubServer.texts(tel).get(0).replaceAll("\\D", ""));
		type(register, R.id.register_password_et, "abc123");
		register.findViewById(R.id.register_button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return app.getParentsDetailedlistData() != null && app.getParentsDetailedlistData().getData() != null;
			}
		});
		// Waiting for stored parent data first makes sure the registration reply was handled
		// before the binding screen is built.
		return open(register, OriginalLoginActivity_.class);
	}

	/** Forgets the stored login and logs in again on the login screen: what the server kept. */
	private ParentsDetailedlistData.ChildrenInfoListData relogin(String tel) throws Exception {
		// Clearing the preferences stored under the package name and the in-memory parent data
		// leaves the login screen no earlier session to reuse, so it must ask the server.
		app.getSharedPreferences(app.getPackageName(), 0).edit().clear().commit();
		app.setParentsDetailedlistData(null);
		Activity login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
		// The login screen is idled for 1600 ms so its delayed work runs before the fields are
		// filled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		type(login, R.id.username, tel);
		type(login, R.id.password, "abc123");
		login.findViewById(R.id.login).performClick();
		// Reaching MainActivity shows the login succeeded; the parent data it stored is what gets
		// returned.
		next(login, MainActivity.class);
		return app.getParentsDetailedlistData().getData();
	}

	/** Opens the wheel dialog of the row, turns the wheel to index and confirms. */
	private static void pick(Activity activity, int row, int wheel, int index, int ok) {
		// The dialog is the latest one shown after the row click, and setCurrentItem sets the
		// wheel directly, so confirming reads the chosen index without any scrolling.
		activity.findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(wheel)).setCurrentItem(index);
		dialog.findViewById(ok).performClick();
	}

	@Test
	public void addsAChildByInvitationCodeThenInvitesFamilyWithIt() throws Exception {
		Activity original = register("13700000001");
		original.findViewById(R.id.original_other_code_button).performClick();
		Activity code = open(original, InvitationCodeActivity_.class);
		// The code is typed with a trailing space and must still be accepted; the invite screen
		// later shows it without the space.
		type(code, R.id.input_invitation_code_et, "XM3001 ");
		code.findViewById(R.id.input_invitation_code_bt).performClick();
		Activity info = open(code, ChildrenInformationActivity_.class);
		assertEquals("李小米", text(info, R.id.child_information_name_et));
		// Index 3 of the relationship wheel must be saved as the relation name checked after
		// relogin.
		pick(info, R.id.complete_relationship_ll, R.id.ww_relationshipdialog, 3, R.id.tv_relationshipdialog_ok);
		info.findViewById(R.id.child_information_bt).performClick();
		next(info, MainActivity.class);

		ParentsDetailedlistData.ChildrenInfoItem child = relogin("13700000001").getChildren().get(0);
		assertEquals("李小米", child.getName());
		assertEquals("妈妈", child.getRelationName());

		// The invite screen is opened with Toketype 1, and the test waits for the loaded code
		// before checking that its image view holds a bitmap.
		Intent intent = new Intent(app, InviteFamilyActivity_.class).putExtra("Toketype", 1);
		final Activity invite = Robolectric.buildActivity(InviteFamilyActivity_.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "XM3001".equals(text(invite, R.id.invite_family_code_content));
			}
		});
		assertNotNull(((BitmapDrawable) ((ImageView) invite.findViewById(R.id.invite_family_iv)).getDrawable()).getBitmap());
	}

	@Test
	public void bindsTheChildOfAnOldKindergartenAccount() throws Exception {
		Activity original = register("13700000002");
		// Old account credentials typed into the binding screen must lead to
		// OldUserRegisterActivity_ showing that account's kindergarten.
		type(original, R.id.original_username, "lixiaomi");
		type(original, R.id.original_password, "654321");
		original.findViewById(R.id.original_login_bt).performClick();
		Activity old = open(original, OldUserRegisterActivity_.class);
		assertEquals("阳光幼儿园", text(old, R.id.olduser_item_kindergarten));
		// Index 1 of the relationship wheel sets the relation name read from the login info and
		// the relation code read back after relogin.
		pick(old, R.id.olduser_relationship_ll, R.id.ww_relationshipdialog, 1, R.id.tv_relationshipdialog_ok);
		old.findViewById(R.id.olduser_register_bt).performClick();
		MainActivity main = (MainActivity) open(old, MainActivity.class);
		assertEquals("奶奶", app.getUser_2().getLoginInfo().getRelationName());
		// The old account's login brought the kindergarten's phone: 联系学校 shows it and dials it.
		main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView()
				.findViewById(R.id.connectschool_navigationfragment).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		assertEquals("0571-88886666", ((TextView) call.findViewById(R.id.contact_service_number_text)).getText().toString());
		call.findViewById(R.id.call_linela).performClick();
		// The call row must start an intent whose data is the tel: URI of the number shown in the
		// dialog.
		assertEquals("tel:0571-88886666", shadowOf(main).getNextStartedActivity().getDataString());

		// After a fresh login the bound child must carry the old account's name and class.
		ParentsDetailedlistData.ChildrenInfoItem child = relogin("13700000002").getChildren().get(0);
		assertEquals("李小米", child.getName());
		assertEquals("Grandma", child.getRelationCode());
		assertEquals("小一班", child.getClassName());
	}

	@Test
	public void completesTheProfileWithTheDateAndDistrictDialogs() throws Exception {
		register("13700000004");
		// The id is turned into a String because the screen reads and passes on the id extra as
		// one, as the check on RegisterChildrenActivity_ shows.
		String id = app.getParentsDetailedlistData().getData().getId() + "";
		Intent intent = new Intent(app, CompleteActivity_.class).putExtra("id", id).putExtra("tel", "13700000004");
		Activity complete = Robolectric.buildActivity(CompleteActivity_.class, intent).setup().get();
		assertEquals("13700000004", text(complete, R.id.complete_tel_content));
		type(complete, R.id.complete_name_et, "王芳");
		type(complete, R.id.complete_nickname_et, "芳芳");
		// Index 0 of the month wheel, confirmed without touching the other wheels, must give the
		// birthday checked below.
		pick(complete, R.id.complete_identity_ll, R.id.ww_month_datepickerdialog, 0, R.id.tv_datepickerdialog_ok);
		assertEquals("1996-01-01", text(complete, R.id.complete_birthday_content));
		// Index 11 of the area wheel must give the district text checked below.
		pick(complete, R.id.complete_location_ll, R.id.area_districtselectdialog, 11, R.id.tv_districtselectdialog_ok);
		assertEquals("浙江 杭州", text(complete, R.id.complete_location_content));
		for (View v : views(complete, "完成")) {
			if (((TextView) v).getText().toString().equals("完成")) v.performClick(); // not the title 完成注册
		}
		assertEquals(id, next(complete, RegisterChildrenActivity_.class).getStringExtra("id"));
		// The stored name is polled for because the parent data updates after the next screen has
		// already been started.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "王芳".equals(app.getParentsDetailedlistData().getData().getName());
			}
		});

		// relogin reads the profile back from the server, so nickname, birthday and district must
		// have been saved and not only shown.
		ParentsDetailedlistData.ChildrenInfoListData parent = relogin("13700000004");
		assertEquals("芳芳", parent.getNickName());
		assertEquals("1996-01-01", parent.getBirth());
		assertEquals("浙江 杭州", parent.getLoction());
	}

	@Test
	public void refusesABadCodeAPasswordAndStaffAccounts() throws Exception {
		Activity original = register("13700000005");
		original.findViewById(R.id.original_other_code_button).performClick();
		Activity code = open(original, InvitationCodeActivity_.class);
		// An unknown invitation code must be refused by toast and leave the button enabled for
		// another try.
		type(code, R.id.input_invitation_code_et, "NOPE");
		code.findViewById(R.id.input_invitation_code_bt).performClick();
		waitForToast("邀请码不存在");
		assertTrue(code.findViewById(R.id.input_invitation_code_bt).isEnabled());

		// The binding screen is still open underneath the code screen, so the test keeps typing
		// into it.
		type(original, R.id.original_username, "lixiaomi");
		type(original, R.id.original_password, "wrong");
		original.findViewById(R.id.original_login_bt).performClick();
		waitForToast("用户名或密码错误");

		// Staff accounts are refused by their job: the school leader with a dialog, others by toast.
		type(original, R.id.original_username, "zhangyuanzhang");
		type(original, R.id.original_password, "654321");
		original.findViewById(R.id.original_login_bt).performClick();
		// The wait needs a showing dialog that has the message view, so an earlier dialog without
		// it does not end the wait.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog shown = ShadowDialog.getLatestDialog();
				return shown != null && shown.isShowing() && shown.findViewById(R.id.style_one_message_text) != null;
			}
		});
		assertEquals("您是学校领导,手机端不支持该角色!",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.style_one_message_text)).getText().toString());
		type(original, R.id.original_username, "liujingli");
		original.findViewById(R.id.original_login_bt).performClick();
		waitForToast("不支代理角色~");
		type(original, R.id.original_username, "wanglaoshi");
		original.findViewById(R.id.original_login_bt).performClick();
		waitForToast("您的身份不是原幼儿园家长或学生,请更换账号重新绑定");
		// None of the refusals may start another screen.
		assertEquals(null, shadowOf(original).peekNextStartedActivity());

		// A typed password is always checked, also the one that the companion app's login uses.
		type(original, R.id.original_username, "lixiaomi");
		type(original, R.id.original_password, "!@#$%^&*");
		original.findViewById(R.id.original_login_bt).performClick();
		waitForToast("用户名或密码错误");
		assertEquals(null, shadowOf(original).peekNextStartedActivity());
	}

	@Test
	public void opensTheTermsAreaAndJoinPages() throws Exception {
		Activity register = Robolectric.buildActivity(RegisterActivity_.class).setup().get();
		register.findViewById(R.id.register_agreement_tv2).performClick();
		Activity terms = open(register, AgreementActivity_.class);
		// The terms page must load Constants.AgreementURL into its WebView.
		assertEquals(Constants.AgreementURL, shadowOf((WebView) terms.findViewById(R.id.webview_agreement)).getLastLoadedUrl());

		// The location and join screens are only built and checked for exactly one view containing
		// their title text.
		assertEquals(1, views(Robolectric.buildActivity(LocationActivity_.class).setup().get(), "所在地区").size());
		assertEquals(1, views(Robolectric.buildActivity(JoinKindergartenActivity_.class).setup().get(), "加入幼儿园").size());
	}
}
