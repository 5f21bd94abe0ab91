/*
 * Tests a parent's view of the child's attendance, where each click on the last row loads one
 * earlier day. A day's card snapshot opens in the photo viewer, and its file is fetched. day()
 * builds the expected date labels from the device clock, since only today is shown as a word.
 */
package net.dalravo.mobile.ui.student;

import static net.dalravo.mobile.AppTest.waitFor;
import static net.dalravo.mobile.parent.album.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.obdevex.parent.R;
import net.dalravo.mobile.parent.album.Screens;
import net.dalravo.mobile.parent.album.ViewPhotoActivity;
import net.dalravo.mobile.parent.bean.PhotoListData.DayData.SinglePhotoData;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static String day(int daysAgo) {
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls over month and year ends, so one day back from the first of a month
		// gives the last day of the month before.
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void showsOneDayAfterAnotherWithTheCardSnapshots() throws Exception {
		Screens.logIn();
		AttendanceFragmentActivity_ activity = Robolectric.buildActivity(AttendanceFragmentActivity_.class).setup().get();
		final ListView list = (ListView) activity.findViewById(android.R.id.list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// At first the list holds two rows: today and the load-more row.
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		});
		View today = list.getAdapter().getView(0, null, list);
		assertEquals("今天", text(today, R.id.attendance_time));
		assertEquals("08:05:12", text(today, R.id.in_garden_time_text));
		// Today has a sign-in but no sign-out, so the leave time is empty and the out avatar is
		// hidden.
		assertEquals("", text(today, R.id.leave_garden_time_text));
		assertEquals(View.GONE, today.findViewById(R.id.outavatar).getVisibility());

		View more = list.getAdapter().getView(1, null, list);
		assertEquals("点击加载更多", text(more, R.id.load_more));
		// Each click on the last row adds one earlier day while the load-more row stays last, so 2
		// rows become 3.
		more.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 3;
			}
		});
		View yesterday = list.getAdapter().getView(1, null, list);
		assertEquals(day(1), text(yesterday, R.id.attendance_time));
		assertEquals("16:35:05", text(yesterday, R.id.leave_garden_time_text));
		yesterday.findViewById(R.id.outavatar).performClick();
		// started returns the intent the avatar click launched; it must target ViewPhotoActivity.
		Intent photo = started(activity);
		assertEquals(ViewPhotoActivity.class.getName(), photo.getComponent().getClassName());
		String url = ((ArrayList<SinglePhotoData>) photo.getSerializableExtra("transfer_parent_photolist")).get(0).getFilepath();
		// The snapshot path must end in ten digits before .jpg; passing url as the message prints
		// it if the match fails.
		assertTrue(url, url.matches("http://card-api.school-service.example/snapshot/101/30001/0000030001\\d{10}\\.jpg"));
		// Fetching the snapshot must return more than 100 characters, so a real file is served.
		assertTrue(Screens.get(url).length() > 100);

		// After yesterday is added, the load-more row sits at index 2; clicking it adds a day with
		// no record.
		list.getAdapter().getView(2, null, list).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 4;
			}
		});
		View none = list.getAdapter().getView(2, null, list);
		assertEquals(day(2), text(none, R.id.attendance_time));
		assertEquals("", text(none, R.id.in_garden_time_text));
	}
}
