/*
 * Tests SendNoticeActivity for two staff accounts created with TopicListTest.staff. A teacher
 * attaches a picked photo and posts to the default receivers. A school account first has bad
 * titles and content refused, then picks receivers in NoticeReceiverSelecterActivity_ and posts.
 * Each successful post is checked on the server through parentsNotices, which reads up to 30
 * notices for receiver 30001.
 */
package net.dalravo.mobile.ui.protal;

import static net.dalravo.mobile.parent.album.Screens.click;
import static net.dalravo.mobile.parent.album.Screens.clickInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import net.obdevex.parent.R;
import net.dalravo.mobile.parent.album.Screens;
import net.dalravo.mobile.ui.student.GrowFootprintTest;

@RunWith(RobolectricTestRunner.class)
public class SendNoticeActivityTest {

	/**
	 * Sets the title and content together, so each attempt replaces both fields.
	 */
	static void write(Activity send, String title, String content) {
		((EditText) send.findViewById(R.id.notice_title_text)).setText(title);
		((EditText) send.findViewById(R.id.notice_content_edittext)).setText(content);
	}

	/** The notices the seed child's parent reads. */
	static String parentsNotices() throws Exception {
		// Fetches the first page, up to 30 notices, addressed to receiver 30001 as raw server
		// text.
		return Screens.post("http://api.school-cloud.example/photo.asmx/GetAllNoticeListByReceiver", "personid", "30001",
				"pagesize", "30", "pageindex", "1");
	}

	@Test
	public void teacherSendsAPhotoNoticeThatTheClassParentsReceive() throws Exception {
		// For a teacher account with class 1011, the receiver text defaults to all parents.
		TopicListTest.staff(5001, "wanglaoshi", "王老师", "1011", "TEACHER");
		SendNoticeActivity send = Robolectric.buildActivity(SendNoticeActivity.class).setup().get();
		assertEquals("全体家长", ((TextView) send.findViewById(R.id.notice_receiver_text)).getText().toString());
		GridView grid = (GridView) send.findViewById(R.id.notice_pic_gridview);
		// With no photos yet, the add tile is cell 0.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.photo_album_gridview_add).performClick();
		clickInDialog("从相册选择");
		Intent picker = shadowOf(send).getNextStartedActivityForResult().intent;
		String photo = Screens.picture(RuntimeEnvironment.getApplication().getCacheDir() + "/party.jpg").getAbsolutePath();
		// The picker's answer is faked with a one-path list under upload_photos_url_list, the key
		// the picker writes.
		shadowOf(send).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("upload_photos_url_list", new ArrayList<String>(Arrays.asList(photo))));
		write(send, "周五开放日", "欢迎家长周五下午来园参观。");
		click(send, "发布");
		GrowFootprintTest.finished(send);
		// Success sets key_is_refresh true in the result, and the stored notice carries the title
		// and a picture path in the Notice/101/5001/ folder.
		assertTrue(shadowOf(send).getResultIntent().getBooleanExtra("key_is_refresh", false));
		String notices = parentsNotices();
		assertTrue(notices.contains("周五开放日") && notices.contains("cloud-files.oss-cn-hangzhou.aliyuncs.com/Notice/101/5001/"));
	}

	@Test
	public void refusesBadTitlesAndSendsTheSchoolsNoticeToThePickedReceivers() throws Exception {
		TopicListTest.staff(5003, "zhangyuanzhang", "张园长", null, "SCHOOL");
		SendNoticeActivity send = Robolectric.buildActivity(SendNoticeActivity.class).setup().get();
		// This title has 21 characters, one more than the 20 the toast allows.
		write(send, "一二三四五六七八九十一二三四五六七八九十一", "内容");
		click(send, "发布");
		assertEquals("标题字数不能超过20字!", ShadowToast.getTextOfLatestToast());
		// A single space counts as empty content, so content is trimmed before it is checked.
		write(send, "园务通知", " ");
		click(send, "发布");
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());

		send.findViewById(R.id.notice_receiver_layout).performClick();
		Intent intent = shadowOf(send).getNextStartedActivityForResult().intent;
		final Activity pick = Robolectric.buildActivity(NoticeReceiverSelecterActivity_.class, intent).setup().get();
		final ExpandableListView list = (ExpandableListView) pick.findViewById(R.id.expandlistview);
		// Waits until group 0 of the receiver list has its three children loaded.
		net.dalravo.mobile.AppTest.waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return list.getExpandableListAdapter().getChildrenCount(0) == 3;
			}
		});
		// Child 0 of group 0 already shows a tick mark in its label.
		assertEquals("✔ 本园老师", ((TextView) list.getExpandableListAdapter().getChildView(0, 0, false, null, list)).getText().toString());
		// The packed position of child 1 in group 0 is turned into a flat list position, so
		// performItemClick selects that child.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
		click(pick, "确认");
		// The selector's result code and intent are handed back by hand, after which the receiver
		// text lists both choices joined by a comma.
		shadowOf(send).receiveResult(intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		assertEquals("本园老师,小一班全体家长", ((TextView) send.findViewById(R.id.notice_receiver_text)).getText().toString());
		write(send, "园务通知", "下周一全园消防演练。");
		click(send, "发布");
		GrowFootprintTest.finished(send);
		// The seeded parent receiver 30001 now sees the school's notice, so the class-parents
		// choice reached them.
		assertTrue(parentsNotices().contains("消防演练"));
	}
}
