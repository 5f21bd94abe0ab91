/*
 * Robolectric tests of how the app handles JPush broadcasts. push() sends the intent JPush would
 * deliver and runs the main looper, so the receiver has acted by the time it returns. The tests
 * then read the posted notification, the intent behind its tap, and the started activities from
 * Robolectric shadows. Whether MessagingSteps.logIn ran first decides where a tap leads: to the
 * pushed screen, or to LoginActivity_ when nobody is logged in.
 */
package net.dalravo.mobile.jpush;

import static net.dalravo.mobile.ui.MessagingSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import net.dalravo.mobile.autoupdate.internal.FoundVersionDialog;
import net.dalravo.mobile.db.MessageData;
import net.dalravo.mobile.ui.GardenShareFragmentActivity_;
import net.dalravo.mobile.ui.MainActivity;
import net.dalravo.mobile.ui.MessageActivity;
import net.dalravo.mobile.ui.MessagingSteps;
import net.dalravo.mobile.ui.protal.LoginActivity_;
import net.dalravo.mobile.ui.protal.NoticeFragmentActivity;
import net.dalravo.mobile.ui.protal.SendMessageFragmentActivity_;
import net.dalravo.mobile.ui.student.AttendanceFragmentActivity_;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Queried through its shadow by tap(); push() empties it first so only the latest push's
	 * notification is counted.
	 */
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** Sends what JPush broadcasts to the app for a push of the type; type null has the extras "{}". */
	private void push(String action, Integer type) {
		// For type 3 the extras read {"type":3,"personids":"20001","sendid":"5001"}; with no type
		// they are just "{}".
		String extras = type == null ? "{}" : "{\"type\":" + type + ",\"personids\":\"20001\",\"sendid\":\"5001\"}";
		// For opened-notification broadcasts the payload is nested under an "extras" key; received
		// messages carry it flat.
		if (type != null && action.equals(JPushInterface.ACTION_NOTIFICATION_OPENED))
			extras = "{\"extras\":" + extras + "}";
		// Clears earlier notifications so that tap() can require exactly one.
		notifications.cancelAll();
		app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).putExtra(JPushInterface.EXTRA_TITLE, "新消息")
				.putExtra(JPushInterface.EXTRA_MESSAGE, "内容").putExtra(JPushInterface.EXTRA_EXTRA, extras));
		// Runs the pending broadcast on the main looper, so the receiver has finished before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen that a tap on the one notification posted opens. */
	private Intent tap() {
		assertEquals(1, shadowOf(notifications).size());
		// The shadow of the notification's PendingIntent gives back the Intent it wraps, so the
		// target screen can be checked without starting it.
		return shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
	}

	/**
	 * Pops the next started activity; if none was started, getComponent() throws on null.
	 */
	private String started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void eachPushedMessagePostsItsNotificationAndRoutesItsTap() throws Exception {
		MessagingSteps.logIn();
		MessagingSteps.resetUpdateService();
		// Maps each push type to the screen its tap should open. Types 6 and 9 are checked further
		// down and post no notification.
		Object[][] routes = { { 1, MainActivity.class }, { 2, NoticeFragmentActivity.class },
				{ 3, SendMessageFragmentActivity_.class }, { 4, AttendanceFragmentActivity_.class },
				{ 5, GardenShareFragmentActivity_.class }, { 7, MainActivity.class } };
		for (Object[] route : routes) {
			push(JPushInterface.ACTION_MESSAGE_RECEIVED, (Integer) route[0]);
			assertEquals(((Class<?>) route[1]).getName(), tap().getComponent().getClassName());
		}
		// Posting these notifications must not have started any activity by itself.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		push(JPushInterface.ACTION_MESSAGE_RECEIVED, 3);
		MessageData data = (MessageData) tap().getSerializableExtra("data");
		// The data's parent id is the sender id followed by the receiver id: "5001" + "20001"
		// gives "500120001".
		assertEquals(Arrays.asList("5001", "20001", "500120001"), Arrays.asList(data.getSendID(), data.getReceiverID(), data.getParentId()));
		assertTrue(tap().getBooleanExtra("is_from_push", false) && tap().getBooleanExtra("Is_Get_Message", false));
		// The chat that the tap opens names the sender of a message written since it was last open
		// by the job sent with the message.
		Robolectric.buildActivity(SendMessageFragmentActivity_.class, tap()).setup();
		// Waits for the chat to write its 30001_message entry to the exit_info preferences. The
		// message sent next then counts as written after the chat was last open.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return app.getSharedPreferences("exit_info", 0).contains("30001_message");
			}
		});
		// Sends the message through the stub server's SendMessage call, with the content
		// URL-encoded as a form value.
		MessagingSteps.asmx("SendMessage", "sendid=5001&receiverids=20001&content=" + java.net.URLEncoder.encode("明天穿运动鞋", "UTF-8"));
		final android.app.Activity chat = Robolectric.buildActivity(SendMessageFragmentActivity_.class, tap()).setup().get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "王老师(小一班 老师)".equals(MessagingSteps.title(chat));
			}
		});
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, 4);
		// A tap on a type 4 push also carries the from_msg flag.
		assertTrue(tap().getBooleanExtra("from_msg", false));

		push(JPushInterface.ACTION_MESSAGE_RECEIVED, 9);
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, 6);
		// Neither of these types posts a notification; the wait that follows expects a
		// FoundVersionDialog to show instead.
		assertEquals(0, shadowOf(notifications).size());
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof FoundVersionDialog;
			}
		});
	}

	@Test
	public void logInFirstWithNobodyLoggedInAndOpenedNotificationsCountTheBadge() throws Exception {
		// No one is logged in here, so the tap leads to the login screen. That intent keeps the
		// raw extras in msg_extras, plus the parsed data.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, 3);
		Intent tap = tap();
		assertEquals(LoginActivity_.class.getName(), tap.getComponent().getClassName());
		assertTrue(tap.getStringExtra("msg_extras").contains("\"type\":3") && tap.getSerializableExtra("data") != null);
		// judgeNotice is static and outlives a test, so it is reset before checking that an opened
		// notification sets it.
		MessageActivity.judgeNotice = false;
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, 2);
		assertEquals(LoginActivity_.class.getName(), started());
		assertTrue(MessageActivity.judgeNotice);

		// Each received notification raises the badge by one, so two receipts take it from count
		// to count + 2. The stored value sits in shortcut_badger under the package name; -1 would
		// mean it was never written.
		int count = JpushContent.MESSAGECOUNT;
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 2);
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 2);
		assertEquals(count + 2, app.getSharedPreferences("shortcut_badger", 0).getInt(app.getPackageName(), -1));

		MessagingSteps.logIn();
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, 3);
		assertEquals(MainActivity.class.getName(), started());
		// A push with no type still sends "{}" extras, and opening it leads to the main screen
		// too.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, null);
		assertEquals(MainActivity.class.getName(), started());
	}

	@Test
	public void theMainScreenSetsTheParentsAliasAndTags() throws Exception {
		MessagingSteps.logIn();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("p20001", JPushInterface.getAlias());
		// containsAll lets the app set more tags than these listed ones.
		assertTrue(JPushInterface.getTags().containsAll(Arrays.asList("g101", "g101_j2", "c1011", "j2", "c1011_j2",
				"g101_gr11_j2", "g101_d0", "cd_30001")));
	}
}
