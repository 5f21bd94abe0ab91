/*
 * Checks the home tab after login: the child and kindergarten names, the avatar opening the
 * child-select screen, and each of the eight grid tiles opening its screen in TILES order. A
 * second account, whose child has no class, shows that every tile except index 4 only raises a
 * toast and starts nothing. Tiles are pressed with raw touch events rather than performClick, and
 * opens takes each expected screen off the main activity's started-activity queue.
 */
package net.dalravo.mobile.ui;

import static net.dalravo.mobile.ui.MainActivityTest.logIn;
import static net.dalravo.mobile.ui.MainActivityTest.opens;
import static net.dalravo.mobile.ui.MainActivityTest.shownTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import net.obdevex.parent.R;
import net.dalravo.mobile.myself.MyChildSelectFragmentActivity;
import net.dalravo.mobile.parent.album.AlbumActivity;
import net.dalravo.mobile.recipe.GardenRecipeActivity_;
import net.dalravo.mobile.ui.protal.NoticeFragmentActivity;
import net.dalravo.mobile.ui.student.AttendanceFragmentActivity_;
import net.dalravo.mobile.ui.student.GrowFootprintAcitvity_;
import net.dalravo.mobile.ui.student.TimeMemoryActivity;
import net.dalravo.mobile.vacate.VacateActivity;

@RunWith(RobolectricTestRunner.class)
public class Home_newTest {

	/** The grid's tiles in their order, with the screens they open. */
	@SuppressWarnings("unchecked")
	private static final Class<? extends Activity>[] TILES = new Class[] { AlbumActivity.class, ThrendListActivity.class,
			GardenRecipeActivity_.class, NoticeFragmentActivity.class, TimeMemoryActivity.class,
			AttendanceFragmentActivity_.class, GrowFootprintAcitvity_.class, VacateActivity.class };

	/** A finger's tap on the tile, which the grid reads through its gesture detector. */
	private static void tap(ViewGroup grid, int tile) {
		// A down then an up at the same point (5,5), 60 ms apart with no move between, so the
		// detector reads a tap rather than a drag.
		View v = grid.getChildAt(tile);
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	private static String text(View home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheChildAndEachTileOpensItsScreen() throws Exception {
		MainActivity main = logIn("13812345678");
		View home = shownTab(main).getView();
		assertEquals("李小米", text(home, R.id.child_name));
		assertEquals("阳光幼儿园", text(home, R.id.garden_name));
		home.findViewById(R.id.person_avatar).performClick();
		opens(main, MyChildSelectFragmentActivity.class);

		ViewGroup grid = (ViewGroup) home.findViewById(R.id.home_gridview);
		// Index 7 is the last tile, matching VacateActivity as the last entry of TILES; its label
		// checks the grid's order before the loop relies on it.
		assertEquals("请假", text(grid.getChildAt(7), R.id.itemname));
		for (int i = 0; i < TILES.length; i++) {
			tap(grid, i);
			// opens both asserts and consumes the started intent, so the next tap's check sees
			// only that tap's screen.
			opens(main, TILES[i]);
		}
	}

	@Test
	public void withoutAClassOnlyTheTimeMemoryTileOpens() throws Exception {
		MainActivity main = logIn("13766660002");
		View home = shownTab(main).getView();
		assertEquals("赵小月", text(home, R.id.child_name));
		ViewGroup grid = (ViewGroup) home.findViewById(R.id.home_gridview);
		for (int i = 0; i < TILES.length; i++) {
			// Reset each round so getTextOfLatestToast reads this tap's toast, not one left from
			// the tile before.
			ShadowToast.reset();
			tap(grid, i);
			// Index 4 is TimeMemoryActivity in TILES, the one tile this account may open.
			if (i == 4) {
				opens(main, TimeMemoryActivity.class);
			} else {
				// Each earlier opens call took its intent off the queue, so any intent found here
				// would come from this tap.
				assertNull(shadowOf(main).getNextStartedActivity());
				assertEquals("请为孩子选择相应幼儿园", ShadowToast.getTextOfLatestToast());
			}
		}
	}
}
