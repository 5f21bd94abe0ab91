/*
 * Tests the school's staff attendance screen. A school account is stored with TopicListTest.staff,
 * and days() waits until the day list holds the expected rows. The test then checks today's
 * sign-in rows and taps the trailing row to load the day before.
 */
package net.dalravo.mobile.ui.school;

import static net.dalravo.mobile.AppTest.waitFor;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.obdevex.parent.R;
import net.dalravo.mobile.parent.album.Screens;
import net.dalravo.mobile.ui.protal.TopicListTest;

@RunWith(RobolectricTestRunner.class)
public class AttendInfoFragmentActivityTest {

	static ListView days(final AttendInfoFragmentActivity_ screen, final int days) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) screen.findViewById(R.id.garden_attend_listview);
				// The adapter holds one row per loaded day plus a trailing row, so days days means
				// days + 1 items; with 1 day that is 2.
				return list.getAdapter() != null && list.getAdapter().getCount() == days + 1;
			}
		});
		return (ListView) screen.findViewById(R.id.garden_attend_listview);
	}

	@Test
	public void showsTheStaffSignInsOfTodayThenOfTheDayBefore() throws Exception {
		TopicListTest.staff(5003, "zhangyuanzhang", "张园长", null, "SCHOOL");
		AttendInfoFragmentActivity_ screen = Robolectric.buildActivity(AttendInfoFragmentActivity_.class).setup().get();
		ListView list = days(screen, 1);
		assertTrue(Screens.find(screen.getWindow().getDecorView(), "签到统计") != null);
		assertTrue(Screens.find(list.getAdapter().getView(0, null, list), "教学部 王老师 签到 07:45:10 签退 --") != null);
		assertTrue(Screens.find(list.getAdapter().getView(0, null, list), "行政部 张园长 签到 07:30:02 签退 --") != null);
		// With one day shown, row 1 is the trailing row; clicking it loads the previous day into
		// row 1 and raises the count to 3.
		list.getAdapter().getView(1, null, list).performClick();
		list = days(screen, 2);
		assertTrue(Screens.find(list.getAdapter().getView(1, null, list), "教学部 王老师 签到 07:50:31 签退 17:10:00") != null);
	}
}
