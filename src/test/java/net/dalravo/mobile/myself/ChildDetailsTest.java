/*
 * Tests the child details screen. openDetails opens it from the first row of my children and
 * checks the saved values before pressing the edit button. Each test then edits the name and sex,
 * and the first test also picks and crops a new avatar. The tests then read back the first child
 * in the application's cached parent data, the latest toast and the parent's points from
 * GetUserMember. Both tests expect Screens.logIn to return the seeded session whose first child is
 * the only row of the list.
 */
package net.dalravo.mobile.myself;

import static net.dalravo.mobile.AppTest.waitFor;
import static net.dalravo.mobile.myself.ChildrenTest.row;
import static net.dalravo.mobile.myself.ChildrenTest.rows;
import static net.dalravo.mobile.myself.ChildrenTest.text;
import static net.dalravo.mobile.parent.album.Screens.click;
import static net.dalravo.mobile.parent.album.Screens.clickInDialog;
import static net.dalravo.mobile.parent.album.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.AdapterView;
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
import net.dalravo.mobile.ui.bean.ParentsDetailedlistData;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.CustomProgressDialog;

@RunWith(RobolectricTestRunner.class)
public class ChildDetailsTest {

	/** The parent's points as the stand-in holds them. */
	public static int points() throws Exception {
		// Posts the user id 20001 with usertype 2 and reads data.Integral from the JSON reply; it
		// throws if the reply lacks either key.
		String member = Screens.post("http://api.school-cloud.example/photo.asmx/GetUserMember", "userid", "20001", "usertype", "2");
		return new org.json.JSONObject(member).getJSONObject("data").getInt("Integral");
	}

	/** The details of the first child, opened from its row in my children. */
	static Activity openDetails() throws Exception {
		// The list fills asynchronously, so the wait for exactly one row must come before
		// clicking; row builds a view from the adapter, so the click runs the adapter's own
		// listener.
		MyChildFragmentActivity_ children = Robolectric.buildActivity(MyChildFragmentActivity_.class).setup().get();
		AdapterView<?> list = (AdapterView<?>) children.findViewById(R.id.list_mychild);
		waitFor(rows(list, 1));
		row(list, 0).performClick();
		// The activity under test only records the launch intent, so the test builds the details
		// activity itself from that intent.
		Intent intent = started(children);
		assertEquals(ChildrenDetailsFragmentActivity_.class.getName(), intent.getComponent().getClassName());
		Activity details = Robolectric.buildActivity(ChildrenDetailsFragmentActivity_.class, intent).setup().get();
		assertEquals("李小米", ((EditText) details.findViewById(R.id.childrendetails_name_et)).getText().toString());
		assertEquals("2011-03-15 爸爸 阳光幼儿园", text(details.getWindow().getDecorView(), R.id.childrendetails_birthday_et) + " "
				+ text(details.getWindow().getDecorView(), R.id.childrendetails_relationship_et) + " "
				+ text(details.getWindow().getDecorView(), R.id.childrendetails_kindergarten_et));
		// Pressing the edit button leaves the fields editable; both tests type into them straight
		// after this returns.
		details.findViewById(R.id.childrendetails_bt).performClick();
		return details;
	}

	/**
	 * Reads the cached list afresh on every call, so a polling condition sees the data as it is
	 * after a save reloads it.
	 */
	static ParentsDetailedlistData.ChildrenInfoItem child(MyApplication app) {
		return app.getParentsDetailedlistData().getData().getChildren().get(0);
	}

	@Test
	public void anEditWithANewAvatarIsSavedReloadedAndEarnsPoints() throws Exception {
		final MyApplication app = Screens.logIn();
		final int before = points();
		Activity details = openDetails();
		((EditText) details.findViewById(R.id.childrendetails_name_et)).setText("李米米");
		details.findViewById(R.id.childrendetails_sex_girl).performClick();

		// Choosing the album starts a picker for a result; the test answers with a file URI to a
		// picture it writes, and the activity then starts a crop request.
		details.findViewById(R.id.childrendetails_avatar).performClick();
		clickInDialog("个人相册");
		Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
		String picked = Screens.picture(Utils.Camera_Footprint + "child.jpg").getAbsolutePath();
		shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file://" + picked)));
		Intent crop = shadowOf(details).getNextStartedActivityForResult().intent;
		// The crop intent's output extra names a file that must exist before the OK result
		// arrives, so a picture is written at that path first.
		Screens.picture(((Uri) crop.getParcelableExtra("output")).getPath());
		shadowOf(details).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// The progress dialog stays up while the cropped avatar uploads; saving before it closes
		// would race the upload.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CustomProgressDialog.getCustomProgressDialog() == null;
			}
		});

		click(details, "完成");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "李米米".equals(child(app).getName());
			}
		});
		assertEquals("编辑孩子信息成功", ShadowToast.getTextOfLatestToast());
		assertEquals("女", child(app).getSex());
		assertTrue(child(app).getImg().startsWith("http://cloud-files.oss-cn-hangzhou.aliyuncs.com/avatar/13812345678/"));
		// Polled because the reward may land after the save; with an avatar the gain is exactly 5,
		// e.g. 80 before means 85 after.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return points() == before + 5;
			}
		});
	}

	@Test
	public void cancelShowsTheSavedValuesAndAnEditWithoutANewAvatarEarnsNoPoints() throws Exception {
		final MyApplication app = Screens.logIn();
		int before = points();
		Activity details = openDetails();
		EditText name = (EditText) details.findViewById(R.id.childrendetails_name_et);
		name.setText("别的名字");
		details.findViewById(R.id.childrendetails_sex_girl).performClick();
		// Cancel puts the saved name back into the field and drops the unsaved sex choice, which
		// the sex check after the later save confirms.
		click(details, "取消");
		assertEquals("李小米", name.getText().toString());

		// The edit button is pressed again before each save attempt.
		details.findViewById(R.id.childrendetails_bt).performClick();
		name.setText("");
		// An empty name is refused with a toast instead of being sent.
		click(details, "完成");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "孩子姓名不能为空".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		details.findViewById(R.id.childrendetails_bt).performClick();
		name.setText("李小米米");
		click(details, "完成");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "李小米米".equals(child(app).getName());
			}
		});
		assertEquals("男", child(app).getSex()); // the cancelled choice is not saved
		// Checked once with no wait, so a late reward would go unseen; without a new avatar the
		// points stay equal.
		assertEquals(before, points());
	}
}
