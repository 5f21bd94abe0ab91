/*
 * Tests the points screen, the gift exchange and my exchanges against a parent seeded with 80
 * points. The points screen must show the total, level and points still needed, list the history
 * newest first, open the rules and the mall, and hand the total back when closed. The gift
 * fragment deducts the price on an exchange, refuses a gift when the points run short, and the new
 * order then shows in my exchanges.
 */
package net.dalravo.mobile.myself;

import static net.dalravo.mobile.AppTest.waitFor;
import static net.dalravo.mobile.myself.ChildrenTest.row;
import static net.dalravo.mobile.myself.ChildrenTest.rows;
import static net.dalravo.mobile.myself.ChildrenTest.text;
import static net.dalravo.mobile.parent.album.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import net.obdevex.parent.R;
import net.dalravo.mobile.parent.album.Screens;

@RunWith(RobolectricTestRunner.class)
public class PointsTest {

	/**
	 * Returns a condition that is true once the view with the given id shows exactly the given
	 * text.
	 */
	static Callable<Boolean> shows(final Activity activity, final int id, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(activity.getWindow().getDecorView(), id));
			}
		};
	}

	@Test
	public void myPointsShowTheHistoryAndLevelOpenTheRulesAndMallAndHandThePointsBack() throws Exception {
		Screens.logIn();
		MypointsFragmentActivity_ activity = Robolectric.buildActivity(MypointsFragmentActivity_.class).setup().get();
		// The seeded 80 points give level 3 with 180 still needed for the next level.
		waitFor(shows(activity, R.id.point_num, "80"));
		waitFor(shows(activity, R.id.grade, "LV.3"));
		assertEquals("还需180积分", text(activity.getWindow().getDecorView(), R.id.defective_point));
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.mypoint_listview);
		waitFor(rows(list, 3));
		// Row 0 is the newest entry, an exchange of 40 points; row 2 is an earlier gain of 5.
		View newest = row(list, 0);
		assertEquals("兑换儿童绘本 -40 12-05", text(newest, R.id.point_content_tv) + " " + text(newest, R.id.point_number_tv) + " "
				+ text(newest, R.id.data_tv));
		assertEquals("+ 5", text(row(list, 2), R.id.point_number_tv));

		activity.findViewById(R.id.right_text).performClick();
		assertEquals(PointRuleActivity.class.getName(), started(activity).getComponent().getClassName());
		activity.findViewById(R.id.point_btn).performClick();
		assertEquals(FindGiftFragmentActivity.class.getName(), started(activity).getComponent().getClassName());
		// The mall activity is built on its own; once its web view has loaded a URL, the same URL
		// is fetched directly and its page must show the 80 available points.
		final WebView mall = (WebView) Robolectric.buildActivity(FindGiftFragmentActivity.class).setup().get().findViewById(R.id.wv);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(mall).getLastLoadedUrl() != null;
			}
		});
		assertTrue(Screens.get(shadowOf(mall).getLastLoadedUrl()).contains("可用积分：80"));

		// Back finishes with result code 7777 and passes the total as a string extra named point.
		activity.findViewById(R.id.back_btn).performClick();
		assertEquals(7777, shadowOf(activity).getResultCode());
		assertEquals("80", shadowOf(activity).getResultIntent().getStringExtra("point"));
	}

	@Test
	public void aGiftIsExchangedForPointsUnlessTheyAreShortAndShowsInMyExchanges() throws Exception {
		Screens.logIn();
		// The fragment is hosted in a plain FragmentActivity, added into the content view.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FindGiftFragment_()).commit();
		waitFor(shows(host, R.id.gift_num, "80"));
		AdapterView<?> gifts = (AdapterView<?>) host.findViewById(R.id.gift_listview);
		waitFor(rows(gifts, 3));

		row(gifts, 1).findViewById(R.id.myexchange_btn).performClick();
		// The second gift costs 60 points: 80 minus 60 leaves the 20 shown in the toast.
		waitFor(shows(host, R.id.gift_num, "20"));
		assertEquals("兑换成功，剩余20积分", ShadowToast.getTextOfLatestToast());
		// With 20 points left the third gift is refused, and the toast is checked with no wait.
		row(gifts, 2).findViewById(R.id.myexchange_btn).performClick();
		assertEquals("当前积分值不够", ShadowToast.getTextOfLatestToast());

		MyExchangeActivity_ mine = Robolectric.buildActivity(MyExchangeActivity_.class).setup().get();
		AdapterView<?> list = (AdapterView<?>) mine.findViewById(R.id.point_listview);
		// My exchanges shows two orders; the top row is unshipped and the second is complete.
		waitFor(rows(list, 2));
		assertEquals("兑换商品：卡通水杯 订单状态：未发货", text(row(list, 0), R.id.gift_name) + " " + text(row(list, 0), R.id.gift_status));
		assertEquals("订单状态：完成", text(row(list, 1), R.id.gift_status));
	}
}
