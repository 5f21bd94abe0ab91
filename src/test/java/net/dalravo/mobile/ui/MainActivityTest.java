/*
 * Holds the shared steps the other UI tests call (logIn, shownTab, opens), plus two tests of the
 * main screen: tab switching with the tab bar and drawer, and an account switch from the settings.
 * logIn drives the real login screen and builds MainActivity from the intent the login started.
 * shownTab and opens read state that earlier steps leave behind: the fragment tags tab0 to tab3,
 * and the queue of activities a screen has started, which opens consumes one intent at a time.
 */
package net.dalravo.mobile.ui;

import static net.dalravo.mobile.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;

import net.obdevex.parent.R;
import net.dalravo.mobile.myself.MyChildFragmentActivity_;
import net.dalravo.mobile.myself.MySettingFragmentActivity_;
import net.dalravo.mobile.parent.album.AlbumActivity;
import net.dalravo.mobile.recipe.GardenRecipeActivity_;
import net.dalravo.mobile.ui.friendcircle.FriendCircleFragment;
import net.dalravo.mobile.ui.protal.LoginActivity_;
import net.dalravo.mobile.ui.protal.NoticeFragmentActivity;
import net.dalravo.mobile.ui.student.AttendanceFragmentActivity_;
import net.dalravo.mobile.ui.student.GrowFootprintAcitvity_;
import net.dalravo.mobile.ui.student.GrowthRecordActivity_;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Logs in on the login screen as the user does and opens the main screen that it starts. */
	static MainActivity logIn(String tel) throws Exception {
		// StubServer.start() comes first, before the login screen is built, in every test that
		// logs in.
		StubServer.start();
		final LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
		// Advances the main looper's clock by 1.6 seconds, running anything the login screen posts
		// with a delay before the fields are filled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		((EditText) login.findViewById(R.id.username)).setText(tel);
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.login).performClick();
		// Waiting until the login is finishing means the started intent read below is taken after
		// the login has done its work.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		// The main screen is built from the very intent the login started, so whatever extras it
		// carries reach MainActivity as they would in the app.
		return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	/** The tab page on show. */
	static Fragment shownTab(MainActivity main) {
		// Tabs are looked up by tag tab0 to tab3, and the first visible one wins; null comes back
		// when none is visible, for example before a tab's transaction has run.
		for (int i = 0; i < 4; i++) {
			Fragment f = main.getSupportFragmentManager().findFragmentByTag("tab" + i);
			if (f != null && f.isVisible()) return f;
		}
		return null;
	}

	/** Checks that the last screen started from `from` is `expected`, and opens it. */
	static Activity opens(Activity from, Class<? extends Activity> expected) {
		// getNextStartedActivity removes the intent from the queue, so successive calls check
		// screens in start order; with none started, next is null and the getComponent call
		// throws.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		// The screen is built from that same intent so its extras are in place, and idle() lets
		// the work it posts on creation run before callers inspect it.
		Activity opened = Robolectric.buildActivity(expected, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return opened;
	}

	@Test
	public void tabsSwitchPagesAndTheDrawerOpensItsScreens() throws Exception {
		MainActivity main = logIn("13812345678");
		assertTrue(shownTab(main) instanceof Home_new);
		// Each pair is a tab label id and the fragment class it must show; home comes last, so the
		// loop ends on the tab it started from.
		Object[][] tabs = { { R.id.tab_photo_text, FriendCircleFragment.class }, { R.id.tab_find_text, FindFragment.class },
				{ R.id.tab_myself_text, MySelfFragment.class }, { R.id.tab_home_text, Home_new.class } };
		for (Object[] tab : tabs) {
			main.findViewById((Integer) tab[0]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(tab[1], shownTab(main).getClass());
			// The clicked tab's label must take the selected colour tab_title_text.
			assertEquals(main.getResources().getColor(R.color.tab_title_text), ((TextView) main.findViewById((Integer) tab[0])).getCurrentTextColor());
		}

		// The baby circle's comment box hides the tab bar while a comment is typed.
		main.findViewById(R.id.tab_photo_text).performClick();
		// The feed is found on the activity because the baby circle tab is now shown; the wait
		// holds until its list has a header-wrapped, non-empty adapter.
		final ListView feed = ((PullToRefreshListView) main.findViewById(R.id.friend_circle_child_listview)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return feed.getAdapter() instanceof HeaderViewListAdapter && !feed.getAdapter().isEmpty();
			}
		});
		// Rows are built straight from the wrapped adapter, skipping headers, and the first one
		// with a comment button is used; the loop has no bound, so the feed must hold such a row.
		ListAdapter posts = ((HeaderViewListAdapter) feed.getAdapter()).getWrappedAdapter();
		View comment = null;
		for (int i = 0; comment == null; i++) {
			comment = posts.getView(i, null, feed).findViewById(R.id.friend_circle_dynamic_comments);
		}
		comment.performClick();
		assertEquals(View.GONE, main.findViewById(R.id.main_tab).getVisibility());
		// A touch down on the class name closes the comment box, which must bring the tab bar
		// back.
		main.findViewById(R.id.friend_circle_classname).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_tab).getVisibility());

		DrawerLayout drawerLayout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		drawerLayout.openDrawer(GravityCompat.START);
		// The drawer's content lives in the navigation_drawer fragment, so its view is used for
		// the lookups below.
		View drawer = main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
		assertEquals("李小米", ((TextView) drawer.findViewById(R.id.name)).getText().toString());
		drawer.findViewById(R.id.connectschool_navigationfragment).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("联系学校", ((TextView) dialog.findViewById(R.id.contact_service_title_text)).getText().toString());
		// Each drawer entry id is paired with the screen it must start; opens consumes each intent
		// in turn, so the checks follow the order of the clicks.
		Object[][] entries = { { R.id.class_album, AlbumActivity.class }, { R.id.attend_info, AttendanceFragmentActivity_.class },
				{ R.id.school_food, GardenRecipeActivity_.class }, { R.id.garden_statics, ThrendListActivity.class },
				{ R.id.garden_notice, NoticeFragmentActivity.class }, { R.id.garden_30_notice, GrowthRecordActivity_.class },
				{ R.id.garden_35_notice, GrowFootprintAcitvity_.class },
				{ R.id.otherchildren_navigationfragment, MyChildFragmentActivity_.class } };
		for (Object[] entry : entries) {
			drawer.findViewById((Integer) entry[0]).performClick();
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) entry[1];
			opens(main, screen);
		}
		// 800 ms of looper time lets the drawer's closing animation finish before it is checked
		// closed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));
	}

	@Test
	public void switchingAccountInTheSettingsComesBackToTheHomeTab() throws Exception {
		MainActivity main = logIn("13812345678");
		main.findViewById(R.id.tab_myself_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Settings is reached through the myself tab's myset_layout row.
		shownTab(main).getView().findViewById(R.id.myset_layout).performClick();
		Activity settings = opens(main, MySettingFragmentActivity_.class);
		settings.findViewById(R.id.exit_login_btn).performClick();
		ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_list_layout);
		// The first row of the action sheet switches the account; afterwards the static flags
		// judgeHome and isSavaOutTime must be true and false, and the main screen finishing.
		sheet.getChildAt(0).performClick();
		assertTrue(MainActivity.judgeHome);
		assertFalse(MainActivity.isSavaOutTime);
		assertTrue(main.isFinishing());

		// Those flags are static and outlive the finished MainActivity, so a fresh login must set
		// them back and land on the home tab.
		MainActivity again = logIn("13812345678");
		assertFalse(MainActivity.judgeHome);
		assertTrue(MainActivity.isSavaOutTime);
		assertTrue(shownTab(again) instanceof Home_new);
	}
}
