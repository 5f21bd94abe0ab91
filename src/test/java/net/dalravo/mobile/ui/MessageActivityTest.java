/*
 * Tests the messages screen for the logged-in seed parent. It covers the unread list and notice
 * badge, a message taken in by the poll service, a message seen after a restart, and what a tapped
 * row and the notice row do. Before each test, open logs in, stores a last exit time in the
 * exit_info preferences and builds MessageActivity. It then waits until the list adapter is set
 * and the notice count shows. Messages from other users are sent with MessagingSteps.asmx, and the
 * static refresh flags are reset so one test's state does not reach the next.
 */
package net.dalravo.mobile.ui;

import static net.dalravo.mobile.ui.MessagingSteps.asmx;
import static net.dalravo.mobile.ui.MessagingSteps.await;
import static net.dalravo.mobile.ui.MessagingSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.MessageChatAdapter;
import net.dalravo.mobile.db.MessageData;
import net.dalravo.mobile.service.RefreshInfoSrevice;
import net.dalravo.mobile.service.RefreshInfoSrevice_;
import net.dalravo.mobile.ui.protal.NoticeFragmentActivity;
import net.dalravo.mobile.ui.protal.SendMessageFragmentActivity_;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

	private MyApplication app;
	private MessageActivity activity;
	private ListView list;

	/** Logs in after an exit before the seed's messages, and opens the messages. */
	@Before
	public void open() throws Exception {
		app = MessagingSteps.logIn();
		// Written before the activity is built, so its first load reads this exit time.
		app.getSharedPreferences("exit_info", 0).edit().putString("last_exit_time", "2026-01-01 00:00:00").commit();
		MessageActivity.mIsRefreshChat = false; // a static flag that a chat of an earlier test may have set
		activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.chat_listview);
		// Both parts are needed: the adapter can be in place before the notice count has arrived
		// and been made visible.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() instanceof MessageChatAdapter
						&& activity.findViewById(R.id.notice_news_text).isShown();
			}
		});
	}

	@Test
	public void listsTheNewMessagesWithTheNoticeBadgeAndTakesInThePoll() throws Exception {
		// One unread chat row with its new-count shown; the notice count of 3 is read from the
		// decor view because the badge sits outside the list.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("王老师", text(row, R.id.chat_title));
		assertEquals("明天降温，请给小米多带一件外套。", text(row, R.id.chat_content));
		assertEquals(View.VISIBLE, row.findViewById(R.id.chat_new_count).getVisibility());
		assertEquals("3", text(activity.getWindow().getDecorView(), R.id.notice_news_text));

		// The service is created, the message sent, and only then is startCommand called, so the
		// first poll can already find it.
		ServiceController<RefreshInfoSrevice_> poll = Robolectric.buildService(RefreshInfoSrevice_.class).create();
		asmx("SendMessage", "sendid=5003&receiverids=20001&content=" + URLEncoder.encode("下周一体检", "UTF-8"));
		poll.startCommand(0, 1);
		// The static flag is cleared and the service destroyed even when the wait times out, so no
		// poll outlives this test.
		try {
			await(new Callable<Boolean>() {
				public Boolean call() {
					return list.getAdapter().getCount() == 2;
				}
			});
		} finally {
			RefreshInfoSrevice.mIsContinueRefresh = false;
			poll.destroy();
		}
		// The newly polled message must come first, ahead of the row that was there.
		row = list.getAdapter().getView(0, null, list);
		assertEquals("张园长", text(row, R.id.chat_title));
		assertEquals("下周一体检", text(row, R.id.chat_content));
	}

	@Test
	public void aMessageWrittenSinceTheMainScreenClosedShowsOnTheFirstOpenAfterARestart() throws Exception {
		// exit_info is cleared before MainActivity is built and destroyed, so any exit time read
		// later comes from that close, not from open().
		app.getSharedPreferences("exit_info", 0).edit().clear().commit();
		Robolectric.buildActivity(MainActivity.class).setup().destroy();
		asmx("SendMessage", "sendid=5001&receiverids=20001&content=" + URLEncoder.encode("明早八点出发", "UTF-8"));
		Thread.sleep(1100); // the times are kept to the second
		// Reset again because this test builds a second MessageActivity after the one from open().
		MessageActivity.mIsRefreshChat = false;
		MessageActivity restarted = Robolectric.buildActivity(MessageActivity.class).setup().get();
		final ListView rows = (ListView) restarted.findViewById(R.id.chat_listview);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Only the message sent after the close may be listed, as the single row.
				return rows.getAdapter() instanceof MessageChatAdapter && rows.getAdapter().getCount() == 1
						&& "明早八点出发".equals(text(rows.getAdapter().getView(0, null, rows), R.id.chat_content));
			}
		});
	}

	@Test
	public void aTappedRowIsReadAndOpensTheChatAndTheNoticeRowClearsTheBadge() throws Exception {
		// getView builds a fresh row from the adapter's data each call, so the GONE count on the
		// rebuilt row shows the tap marked the message read in the data, not only in one view.
		list.getAdapter().getView(0, null, list).findViewById(R.id.chat_layout).performClick();
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.chat_new_count).getVisibility());
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(SendMessageFragmentActivity_.class.getName(), chat.getComponent().getClassName());
		// The chat gets the message as a serializable extra; its parent id joins sender 5001 and
		// receiver 20001 into 500120001.
		MessageData data = (MessageData) chat.getSerializableExtra("data");
		assertEquals("5001", data.getSendID());
		assertEquals("500120001", data.getParentId());
		assertEquals("老师", chat.getStringExtra("key_t_pos"));
		assertTrue(chat.getBooleanExtra("Is_Get_Message", false));

		// The notice row opens the notices, hides the badge and stores 0 under the sid 30001 plus
		// _notice; the default of -1 makes a missing key fail.
		activity.findViewById(R.id.notice_layout).performClick();
		assertEquals(NoticeFragmentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.notice_news_text).getVisibility());
		assertEquals(0, app.getSharedPreferences("exit_info", 0).getInt("30001_notice", -1));
	}
}
