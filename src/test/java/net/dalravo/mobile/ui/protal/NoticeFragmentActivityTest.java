/*
 * Uses the MessagingSteps seeded session to check the two tabs of NoticeFragmentActivity. The
 * notice tab shows unread marks and a count badge; the messages tab shows the conversation list.
 * Data loads asynchronously, so every check after a build or click polls with await. The notice
 * test relies on a pause/resume cycle to reload the list after the detail screen has marked a
 * notice read on the server.
 */
package net.dalravo.mobile.ui.protal;

import static net.dalravo.mobile.ui.MessagingSteps.asmx;
import static net.dalravo.mobile.ui.MessagingSteps.await;
import static net.dalravo.mobile.ui.MessagingSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.MessagingSteps;
import net.dalravo.mobile.ui.messagenotice.MsgNotFragment;

@RunWith(RobolectricTestRunner.class)
public class NoticeFragmentActivityTest {

	@Test
	public void listsTheChildsNoticesWithUnreadMarksAndOpeningOneMarksItRead() throws Exception {
		MessagingSteps.logIn();
		ActivityController<NoticeFragmentActivity> screen = Robolectric.buildActivity(NoticeFragmentActivity.class).setup();
		final NoticeFragmentActivity activity = screen.get();
		final ListView list = (ListView) activity.findViewById(R.id.listview_notice_recieve_fragment);
		// Waits until the adapter exists and holds the three seeded notices.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 3;
			}
		});
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("家长开放日", text(newest, R.id.tv_content_fragment_notrec_adaptor));
		assertEquals("发布：小一班", text(newest, R.id.tv_publisher_fragment_notrec_adaptor));
		// Row 0 is unread, so its new-notice icon is visible.
		assertEquals(View.VISIBLE, newest.findViewById(R.id.iv_newnotice_fragment_notrec_adaptor).getVisibility());
		// Row 2 is read and its icon is gone; it is drawn with row 0's view as convertView, so
		// this passes only if the adapter resets visibility when it reuses a view.
		assertEquals(View.GONE, list.getAdapter().getView(2, newest, list).findViewById(R.id.iv_newnotice_fragment_notrec_adaptor).getVisibility());
		// The notice tab's count badge shows while unread notices are present.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_not_num_msfnotfragment).getVisibility());

		// Clicking row 0 starts NoticeDetailActivity, and building it from that intent shows the
		// notice body.
		list.performItemClick(newest, 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		NoticeDetailActivity opened = Robolectric.buildActivity(NoticeDetailActivity.class, detail).setup().get();
		assertEquals("本周五下午三点开放日，请准时到园。", text(opened.getWindow().getDecorView(), R.id.notice_detail_content));
		// Opening the detail marks the notice read on the server; the poll fetches only the newest
		// notice (pagesize=1) and waits for Notice_ReadStatus 1.
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return asmx("GetAllNoticeListByReceiver", "personid=30001&pagesize=1&pageindex=1")
						.contains("\"Notice_ReadStatus\":1");
			}
		});

		// Pausing and resuming the screen reloads the list, after which row 0's icon becomes GONE.
		screen.pause().resume();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getView(0, null, list).findViewById(R.id.iv_newnotice_fragment_notrec_adaptor)
						.getVisibility() == View.GONE;
			}
		});
	}

	@Test
	public void theMessagesTabListsTheConversationsWithAnUnreadMark() throws Exception {
		// Before the screen is built, a 30001_request value is stored in the exit_info preferences
		// of the context logIn returns; the messages badge is then expected to appear.
		MessagingSteps.logIn().getSharedPreferences("exit_info", 0).edit().putString("30001_request", "2026-01-01 00:00:00").commit();
		final NoticeFragmentActivity activity = Robolectric.buildActivity(NoticeFragmentActivity.class).setup().get();
		// Tapping the messages label moves the MsgNotFragment pager to page 1.
		activity.findViewById(R.id.tv_msg_msgnotfragment).performClick();
		final View badge = activity.findViewById(R.id.tv_msg_num_msfnotfragment);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return badge.getVisibility() == View.VISIBLE;
			}
		});
		MsgNotFragment tabs = (MsgNotFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
		assertEquals(1, tabs.mViewPager.getCurrentItem());
		// The conversation list is the first child of the receive fragment's root view.
		ListView conversations = (ListView) ((android.view.ViewGroup) tabs.mMessageRecieveFragment.getView()).getChildAt(0);
		View row = conversations.getAdapter().getView(0, null, conversations);
		assertEquals("王老师", text(row, R.id.chat_title));
		// Opening a conversation hides the badge at once and starts SendMessageFragmentActivity_.
		row.findViewById(R.id.chat_layout).performClick();
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals(SendMessageFragmentActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
