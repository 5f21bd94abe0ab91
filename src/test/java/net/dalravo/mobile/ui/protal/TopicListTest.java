/*
 * Robolectric tests of the teacher and school topic lists, the school's topic manager and the form
 * where a teacher answers a topic, all run against the stub server. staff() starts that server and
 * stores a kindergarten account before any screen is built. month(), topic() and count() read the
 * nested month and topic lists through their adapters. Robolectric records started activities
 * without launching them, so each test builds the next screen from the intent the previous one
 * started.
 */
package net.dalravo.mobile.ui.protal;

import static net.dalravo.mobile.AppTest.waitFor;
import static net.dalravo.mobile.parent.album.Screens.click;
import static net.dalravo.mobile.parent.album.Screens.clickInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.parent.album.Screens;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.ui.school.TopicEditActivity_;
import net.dalravo.mobile.ui.student.GrowFootprintTest;
import net.dalravo.mobile.ui.school.TopicManagerForSchoolActivity_;

@RunWith(RobolectricTestRunner.class)
public class TopicListTest {

	/** Stores a kindergarten account as the login does, with its BBC token still to fetch. */
	public static MyApplication staff(int id, String userName, String name, String classId, String job) throws Exception {
		// Starts the stub server first so the requests the screens make get replies.
		stubserver.StubServer.start();
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		User.LoginInfo info = new User.LoginInfo();
		info.setUserid(id);
		info.setUserName(userName);
		info.setCname(name);
		info.setUserName(userName);
		info.setGardenID("101");
		info.setGardenName("阳光幼儿园");
		info.setClassID(classId);
		// A null class stands for an account with no class (the school tests pass null); the class
		// name is then null as well.
		info.setClassName(classId == null ? null : "小一班");
		info.setGradeid("11");
		info.setJob(job);
		User user = new User();
		user.setLoginInfo(info);
		app.saveLoginAccount(user);
		app.setToken("");
		return app;
	}

	/** Waits for the month list of the screen to hold months months, and gives its topic rows. */
	static ListView month(final Activity screen, final int months, int index) throws Exception {
		// The list loads asynchronously, so this waits until it is shown and its adapter holds
		// exactly the expected number of months.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) screen.findViewById(R.id.view_topic_listview);
				return list != null && list.isShown() && list.getAdapter().getCount() == months;
			}
		});
		ListView list = (ListView) screen.findViewById(R.id.view_topic_listview);
		// The month row comes fresh from the adapter's getView, not from the screen, so it
		// reflects the adapter's data as of now.
		return (ListView) list.getAdapter().getView(index, null, list).findViewById(R.id.view_topic_month_listview);
	}

	static View topic(ListView month, String title) {
		for (int i = 0; i < month.getAdapter().getCount(); i++) {
			View row = month.getAdapter().getView(i, null, month);
			if (title.equals(((TextView) row.findViewById(R.id.topic_name)).getText().toString())) {
				return row;
			}
		}
		// Callers that poll during a reload catch this error and treat it as "not there yet".
		throw new AssertionError("no topic " + title);
	}

	static String count(View row) {
		return ((TextView) row.findViewById(R.id.topic_count)).getText().toString();
	}

	@Test
	public void teacherListsTheClassTopicsOfEachSideAndRemindsTheParents() throws Exception {
		staff(5001, "wanglaoshi", "王老师", "1011", "TEACHER");
		TopicListForTeacherActivity_ list = Robolectric.buildActivity(TopicListForTeacherActivity_.class).setup().get();
		click(list, "老师编辑");
		// "1/1" is DoneCount/TotalCount: the one pupil the topic went to has answered.
		assertEquals("1/1", count(topic(month(list, 1, 0), "老师寄语")));
		// Switching side reloads the list, which then has two months.
		click(list, "家长编辑");
		ListView december = month(list, 2, 0);
		assertEquals("1/1", count(topic(december, "在家表现")));
		topic(december, "才艺展示").findViewById(R.id.topic_item_layout).performClick();

		// The tapped topic's intent is taken and its screen built by hand.
		Intent intent = shadowOf(list).getNextStartedActivity();
		final TopicActivity_ topic = Robolectric.buildActivity(TopicActivity_.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return topic.findViewById(R.id.no_content_layout).isShown();
			}
		});
		topic.findViewById(R.id.textView_tip).performClick();
		// Confirms the reminder in the two-button dialog; the test then waits for the toast that
		// reports it was sent.
		ShadowDialog.getLatestDialog().findViewById(R.id.style_two_positiveButton_linela).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "提醒成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void schoolPicksAClassAndManagesTheTopicsThatAreNotHandedOut() throws Exception {
		staff(5003, "zhangyuanzhang", "张园长", null, "SCHOOL");
		TopicListForSchoolActivity_ school = Robolectric.buildActivity(TopicListForSchoolActivity_.class).setup().get();
		// Before a class is picked, the school sees the kindergarten-wide list.
		assertEquals("1/1", count(topic(month(school, 1, 0), "老师寄语")));
		school.findViewById(R.id.class_spinner).performClick();
		// Picks the first class; the next spinner picks the second side (index 1).
		ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
		school.findViewById(R.id.user_spinner).performClick();
		ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
		assertEquals("1/1", count(topic(month(school, 2, 0), "在家表现")));

		final TopicManagerForSchoolActivity_ manager = Robolectric.buildActivity(TopicManagerForSchoolActivity_.class).setup().get();
		topic(month(manager, 2, 0), "新年愿望").findViewById(R.id.topic_item_layout).performClick();
		clickInDialog("编辑");
		Intent edit = shadowOf(manager).getNextStartedActivity();
		Activity editor = Robolectric.buildActivity(TopicEditActivity_.class, edit).setup().get();
		((EditText) editor.findViewById(R.id.topic_name_edittext)).setText("新年的愿望");
		// The editor's description is prefilled from the topic's Datadesc by TopicEditFragment.
		assertEquals("写下新年愿望", ((EditText) editor.findViewById(R.id.topic_des_edittext)).getText().toString());
		click(editor, "保存");
		// This only passes if the stub server accepted the edit, since TopicEditFragment sets
		// RESULT_OK only when the reply says Success.
		GrowFootprintTest.finished(editor);

		// The manager has not reloaded since the edit, so its row still carries the old title.
		topic(month(manager, 2, 0), "新年愿望").findViewById(R.id.topic_item_layout).performClick();
		clickInDialog("发布");
		ShadowDialog.getLatestDialog().findViewById(R.id.style_two_positiveButton_linela).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				try {
					// The reloaded list has the new title only once publishing made it reload, so
					// a missing row counts as not yet reloaded.
					return "已发布".equals(count(topic(month(manager, 2, 0), "新年的愿望")));
				} catch (AssertionError notYetReloaded) {
					return false;
				}
			}
		});
		topic(month(manager, 2, 0), "新年的愿望").findViewById(R.id.topic_item_layout).performClick();
		// The dialog of a published topic offers no delete option.
		assertEquals(null, Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
		clickInDialog("撤回");
		ShadowDialog.getLatestDialog().findViewById(R.id.style_two_positiveButton_linela).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "未发布".equals(count(topic(month(manager, 2, 0), "新年的愿望")));
			}
		});
		topic(month(manager, 2, 0), "新年的愿望").findViewById(R.id.topic_item_layout).performClick();
		clickInDialog("删除");
		ShadowDialog.getLatestDialog().findViewById(R.id.style_two_positiveButton_linela).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Deleting drops the first month to three topics.
				return month(manager, 2, 0).getAdapter().getCount() == 3;
			}
		});
	}

	@Test
	public void teacherPicksThePupilsOfAnAnswerBeforeSendingIt() throws Exception {
		staff(5001, "wanglaoshi", "王老师", "1011", "TEACHER");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicImageAndWordActivity_.class);
		// The topic is built from JSON with Jacksons, as it would be from a server reply, and
		// passed as the form's argument.
		TopicInfo info = new net.dalravo.mobile.api.Jacksons().getObjectFromString(
				"{\"TopicID\":\"t106\",\"Title\":\"老师寄语\",\"TopicType\":\"Text\"}", TopicInfo.class);
		Activity form = Robolectric.buildActivity(TopicImageAndWordActivity_.class, intent.putExtra("key_data_Serializable", info)).setup().get();
		((EditText) form.findViewById(R.id.des_edittext)).setText("继续加油");
		click(form, "发送");
		// Sending before any pupil is chosen is refused with the pick-pupils toast.
		assertEquals("请选择学生", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.send_to_stu).performClick();
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		final Activity select = Robolectric.buildActivity(SelectSutdentActivity_.class, pick).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return select.findViewById(R.id.finish_layout).isShown();
			}
		});
		click(select, "确认");
		// Confirming with nobody ticked repeats the toast; finish_all_image then ticks every
		// pupil.
		assertEquals("请选择学生", ShadowToast.getTextOfLatestToast());
		select.findViewById(R.id.finish_all_image).performClick();
		click(select, "确认");
		// Hands the picker's result back to the form by hand, since Robolectric does not deliver
		// it.
		shadowOf(form).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		// The form then names the one pupil of the class.
		assertEquals("李小米", ((TextView) form.findViewById(R.id.send_name_text)).getText().toString());
		click(form, "发送");
		GrowFootprintTest.finished(form);
	}
}
