/*
 * Robolectric tests of a parent's growth archive, run against the stub server. They list the
 * archive's entries, fill reminded topics with text, photos or a video, rescore a table entry,
 * delete entries and load the preview page. The setup logs in and empties the token, so the
 * screens fetch a new one. The helper methods walk from the archive to a list and then to a form,
 * building each activity from the intent the previous one started. finished() is also used by
 * TopicListTest, and answers() reads the pupil's answers straight from the server.
 */
package net.dalravo.mobile.ui.student;

import static net.dalravo.mobile.AppTest.waitFor;
import static net.dalravo.mobile.parent.album.Screens.click;
import static net.dalravo.mobile.parent.album.Screens.clickInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.myself.ChildDetailsTest;
import net.dalravo.mobile.parent.album.Screens;
import net.dalravo.mobile.ui.protal.TopicListForParentActivity_;
import net.dalravo.mobile.ui.protal.TopicListTipForParentActivity_;
import net.dalravo.mobile.ui.protal.TopicTableActivity_;
import net.dalravo.mobile.ui.protal.TopicVideoActivity_;

@RunWith(RobolectricTestRunner.class)
public class GrowFootprintTest {

	private MyApplication app;

	@Before
	public void logIn() throws Exception {
		app = Screens.logIn();
		// Empties the token so the screens fetch their own.
		app.setToken("");
	}

	/** The archive, once its list holds count entries. */
	static GrowFootprintAcitvity_ archive(final int count) throws Exception {
		final GrowFootprintAcitvity_ grow = Robolectric.buildActivity(GrowFootprintAcitvity_.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) grow.findViewById(R.id.view_topic_listview);
				return list != null && list.isShown() && list.getAdapter().getCount() == count;
			}
		});
		return grow;
	}

	/** The entry row of the archive whose theme is title. */
	static View entry(GrowFootprintAcitvity_ grow, String title) {
		ListView list = (ListView) grow.findViewById(R.id.view_topic_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (title.equals(((TextView) row.findViewById(R.id.topic_theme)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no entry " + title);
	}

	/** How many parts the entry row shows for its type (pictures, table rows). */
	static int parts(View row) {
		// The first child of the type layout holds one view per part. The table entry checked
		// below shows 2, the photo entry 1.
		return ((ViewGroup) ((ViewGroup) row.findViewById(R.id.topic_type_layout)).getChildAt(0)).getChildCount();
	}

	/** Opens the to-fill list from the reminder row and taps the topic title in it. */
	static Intent toFill(GrowFootprintAcitvity_ grow, String title) throws Exception {
		assertEquals(View.VISIBLE, grow.findViewById(R.id.grow_tip_layout).getVisibility());
		// The reminder list is expected to hold one month with two topics.
		return fromList(grow, R.id.grow_tip_layout, TopicListTipForParentActivity_.class, 1, 2, title);
	}

	/**
	 * Opens the topic list of the archive's row, waits for its months, checks how many topics the
	 * first one holds, and taps the topic title.
	 */
	static Intent fromList(GrowFootprintAcitvity_ grow, int row, Class<? extends Activity> screen, final int months,
			int topicsOfFirst, String title) throws Exception {
		grow.findViewById(row).performClick();
		// The archive starts its lists for a result, so the intent is read from the for-result
		// queue.
		Intent intent = shadowOf(grow).getNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		final Activity tip = Robolectric.buildActivity(screen, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) tip.findViewById(R.id.view_topic_listview);
				return list != null && list.isShown() && list.getAdapter().getCount() == months;
			}
		});
		ListView monthList = (ListView) tip.findViewById(R.id.view_topic_listview);
		ListView topics = (ListView) monthList.getAdapter().getView(0, null, monthList).findViewById(R.id.view_topic_month_listview);
		assertEquals(topicsOfFirst, topics.getAdapter().getCount());
		// Clicks every row with the title. If none matches, nothing is started and reading .intent
		// below throws on null.
		for (int i = 0; i < topics.getAdapter().getCount(); i++) {
			View topic = topics.getAdapter().getView(i, null, topics);
			if (title.equals(((TextView) topic.findViewById(R.id.topic_name)).getText().toString())) {
				topic.findViewById(R.id.topic_item_layout).performClick();
			}
		}
		return shadowOf(tip).getNextStartedActivityForResult().intent;
	}

	public static void finished(final Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		// The form must have set RESULT_OK before finishing, not just closed.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	static String answers() throws Exception {
		// Uses the token the app fetched during the test; before that fetch it would be empty.
		return Screens.get("http://bbcapi.school-cloud.example/router.ashx?Method=BBC.ClassTopic.GetStudentTopicContentList&Format=Json&Num=10&Page=1&Token="
				+ MyApplication.Token);
	}

	@Test
	public void listsTheEntriesAndFillsTheRemindedTopicWithTextAndPhotos() throws Exception {
		GrowFootprintAcitvity_ grow = archive(3);
		assertEquals("李小米", ((TextView) grow.findViewById(R.id.grow_name_textView)).getText().toString());
		Intent form = toFill(grow, "我的作品");
		assertEquals(net.dalravo.mobile.ui.protal.TopicImageAndWordActivity_.class.getName(), form.getComponent().getClassName());
		Activity fill = Robolectric.buildActivity(net.dalravo.mobile.ui.protal.TopicImageAndWordActivity_.class, form).setup().get();
		// The limit in this label comes from the topic's LIMITZ of 4.
		assertTrue(Screens.find(fill.getWindow().getDecorView(), "最多添加4张图片") != null); // the topic's LIMITZ

		GridView grid = (GridView) fill.findViewById(R.id.teacher_look_gridview);
		// Position 0 of the photo grid is the add cell.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.photo_album_gridview_add).performClick();
		clickInDialog("从相册选择");
		Intent picker = shadowOf(fill).getNextStartedActivityForResult().intent;
		String photo = Screens.picture(RuntimeEnvironment.getApplication().getCacheDir() + "/work.jpg").getAbsolutePath();
		shadowOf(fill).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("upload_photos_url_list", new ArrayList<String>(Arrays.asList(photo))));
		// One picked photo plus the add cell makes two grid items.
		assertEquals(2, grid.getAdapter().getCount());
		((EditText) fill.findViewById(R.id.des_edittext)).setText("剪纸小兔 \"红色\"");
		final int points = ChildDetailsTest.points();
		click(fill, "发送");
		finished(fill);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Filling a topic is expected to add 3 points to the pupil.
				return ChildDetailsTest.points() == points + 3; // the rule of filling a topic
			}
		});
		// The stored answer holds the text and an image URL under the uploaded topic path.
		assertTrue(answers().contains("剪纸小兔") && answers().contains("topic-files-test.oss-cn-hangzhou.aliyuncs.com/topic/101/30001/"));

		// Hands the reminder list's RESULT_OK back to the archive, which reloads and then shows
		// four entries instead of three.
		shadowOf(grow).receiveResult(new Intent(grow, TopicListTipForParentActivity_.class), Activity.RESULT_OK, null);
		final GrowFootprintAcitvity_ again = grow;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) again.findViewById(R.id.view_topic_listview)).getAdapter().getCount() == 4;
			}
		});
		assertEquals(1, parts(entry(grow, "我的作品")));
	}

	@Test
	public void entriesOfTheParentsSideAreScoredAgainOrDeletedTheTeachersAreNot() throws Exception {
		GrowFootprintAcitvity_ grow = archive(3);
		// An entry of the teachers' side shows no modify button.
		assertEquals(View.GONE, entry(grow, "老师寄语").findViewById(R.id.topic_modify).getVisibility());
		View table = entry(grow, "在家表现");
		assertEquals(2, parts(table));
		table.findViewById(R.id.topic_modify).performClick();
		Intent intent = shadowOf(grow).getNextStartedActivityForResult().intent;
		assertEquals(TopicTableActivity_.class.getName(), intent.getComponent().getClassName());
		Activity form = Robolectric.buildActivity(TopicTableActivity_.class, intent).setup().get();
		// Runs the main looper so the list has laid out its rows before getChildAt reads them.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup stars = (ViewGroup) ((ListView) form.findViewById(R.id.assessment_content_listview)).getChildAt(1)
				.findViewById(R.id.topic_table_star_layout);
		// The fifth star of the second row gives a score of 5. In answers() the ContentList is a
		// JSON string, so its quotes come back escaped.
		stars.getChildAt(4).performClick();
		click(form, "发送");
		finished(form);
		assertTrue(answers().contains("\\\"SCORE\\\":\\\"5\\\""));

		// Deletes an entry of the parents' side; the archive goes from three entries to two.
		entry(grow, "我的周末").findViewById(R.id.topic_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.style_two_positiveButton_linela).performClick();
		final GrowFootprintAcitvity_ shown = grow;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) shown.findViewById(R.id.view_topic_listview)).getAdapter().getCount() == 2;
			}
		});
		assertTrue(!answers().contains("动物园"));
		// Asks the server directly to delete the teacher's entry t106. The reply's Data is false
		// and the entry is still listed.
		String refused = Screens.get("http://bbcapi.school-cloud.example/router.ashx?Method=BBC.ClassTopic.DelecteTopicContent&Format=Json&TopicID=t106&StudentID=30001&TopicType=Text&Token="
				+ MyApplication.Token);
		assertTrue(refused.contains("\"Data\":false") && answers().contains("老师寄语"));
	}

	@Test
	public void theEditListShowsTheClassTopicsOfTheParentsSideAndOpensOne() throws Exception {
		// The edit list has two months, with three topics in the first.
		Intent form = fromList(archive(3), R.id.grow_edit_layout, TopicListForParentActivity_.class, 2, 3, "在家表现");
		assertEquals(TopicTableActivity_.class.getName(), form.getComponent().getClassName());
	}

	@Test
	public void fillsTheVideoTopicWithAPickedVideo() throws Exception {
		GrowFootprintAcitvity_ grow = archive(3);
		Intent intent = toFill(grow, "才艺展示");
		assertEquals(TopicVideoActivity_.class.getName(), intent.getComponent().getClassName());
		Activity form = Robolectric.buildActivity(TopicVideoActivity_.class, intent).setup().get();
		click(form, "发送");
		// Sending before a video is added is refused with a toast.
		assertEquals("请添加视频", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.add_video_layout).performClick();
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		// The picker asks for any video type.
		assertEquals("video/*", pick.getType());
		java.io.File video = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "dance.mp4");
		java.nio.file.Files.write(video.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		// Returns the small file written above as the picked video.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
		((EditText) form.findViewById(R.id.des_edittext)).setText("跳舞");
		click(form, "发送");
		finished(form);
		assertTrue(answers().contains(".mp4") && answers().contains("跳舞"));
	}

	@Test
	public void previewsTheArchivePageOfTheGardensTemplate() throws Exception {
		final Activity preview = Robolectric.buildActivity(GrowFootprintPreviewActivity_.class).setup().get();
		final WebView web = (WebView) preview.findViewById(R.id.webview_preview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(web).getLastLoadedUrl() != null;
			}
		});
		assertEquals(View.VISIBLE, web.getVisibility());
		// The loaded URL must carry a 32-hex-digit token and the template, term and session of the
		// kindergarten's template.
		assertTrue(shadowOf(web).getLastLoadedUrl().matches(
				"http://dangan.school-cloud.example/produce/app.html\\?token=[0-9a-f]{32}&templateId=A3F1C2D4&term=2026&session=上学期"));
	}
}
