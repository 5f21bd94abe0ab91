/*
 * Drives the find tab of a logged-in main screen: it waits for the first page of news rows and
 * checks the first title. It then pulls the scroll view up from its bottom to load a second page.
 * Last, it checks that a row click starts WebViewActivity with a URL carrying the user's ids, and
 * that the image button starts ProListActivity. Login, tab lookup and the started-screen check
 * come from MainActivityTest, so each step acts on the fragment view that shownTab returns after
 * the tab click.
 */
package net.dalravo.mobile.ui;

import static net.dalravo.mobile.AppTest.waitFor;
import static net.dalravo.mobile.ui.MainActivityTest.logIn;
import static net.dalravo.mobile.ui.MainActivityTest.opens;
import static net.dalravo.mobile.ui.MainActivityTest.shownTab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.ali.ProListActivity;

@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

	/**
	 * Builds the condition handed to waitFor: true only once the list has an adapter and exactly
	 * count rows, so 10 matches after the first page and 12 only after the second.
	 */
	private static Callable<Boolean> rows(final ListView list, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getCount() == count;
			}
		};
	}

	@Test
	public void listsTheParentsNewsPageByPageAndOpensThem() throws Exception {
		MainActivity main = logIn("13812345678");
		main.findViewById(R.id.tab_find_text).performClick();
		View find = shownTab(main).getView();
		ListView list = (ListView) find.findViewById(R.id.findfragment_listview);
		waitFor(rows(list, 10));
		assertEquals("周末带孩子去哪里", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content_listview_yuer)).getText().toString());

		// Scrolled to the end, a pull up loads the next page: the two oldest of the twelve.
		PullToRefreshScrollView refresh = (PullToRefreshScrollView) find.findViewById(R.id.find_listview_refreshview);
		ScrollView scroll = refresh.getRefreshableView();
		scroll.fullScroll(View.FOCUS_DOWN);
		// idle() runs the main looper's queued work so the scroll to the bottom has taken effect
		// before the gesture starts.
		shadowOf(Looper.getMainLooper()).idle();
		// A drag from y=600 up to y=100 as down, move and up with rising event times 0, 50 and 100
		// ms, so the view sees one continuous upward pull of 500 pixels.
		refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 600, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 100, 0));
		waitFor(rows(list, 12));
		// Idles the looper so pending layout runs before getChildAt(11), the twelfth and last row,
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("入园第一周：怎样帮孩子缓解分离焦虑", ((TextView) list.getChildAt(11).findViewById(R.id.tv_content_listview_yuer)).getText().toString());

		// The first row must open its page in WebViewActivity; the asserted URL carries news id 12
		// and the logged-in parent's uid and sid.
		list.getChildAt(0).performClick();
		Activity web = opens(main, WebViewActivity.class);
		assertEquals("http://publisher.schoolapp.example/v1/news/page?id=12&utype=parent&uid=20001&sid=30001",
				web.getIntent().getStringExtra("URL"));
		find.findViewById(R.id.iv_findfragment).performClick();
		opens(main, ProListActivity.class);
	}
}
