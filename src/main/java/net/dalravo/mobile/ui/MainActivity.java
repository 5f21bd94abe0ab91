/*
 * Hosts the main screen. onCreate sets up push when the parent has login info, installs the
 * navigation drawer once, wires the four tab titles and shows the first page. Pages are fragments
 * tagged tab0 to tab3: newTab creates each on its first showing, and afterwards it is only shown
 * or hidden, so each keeps its state across tab switches. Static flags shared with other screens
 * steer it: judgeHome forces the home tab on the next resume, and isSavaOutTime decides whether
 * onDestroy records the exit time.
 */
package net.dalravo.mobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import java.util.Date;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.jpush.JpushUtils;
import net.dalravo.mobile.ui.friendcircle.FriendCircleFragment;
import net.dalravo.mobile.ui.protal.NoticeFragmentActivity;
import net.dalravo.mobile.utils.Constance;
import net.dalravo.mobile.utils.SpUtil;

/**
 * The parent's main screen, which login, registration, push and settings open: a tab bar over the
 * home, baby circle, discover and me pages, and the drawer.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener,
		NavigationDrawerFragment.NavigationDrawerCallbacks, FriendCircleFragment.OnArticleSelectedListener {

	/**
	 * True while a session's main screen is open (logout in the settings clears it): the drawer
	 * then heads with the current child's login info rather than the parent's.
	 */
	public static boolean isSavaOutTime = false;
	/** Set by "switch account" in the settings: the next resume shows the home tab. */
	public static boolean judgeHome = false;
	public static boolean mIsChatRefresh = false;

	/** The tab bar's titles, in the order of the pages that newTab makes. */
	private static final int[] TABS = { R.id.tab_home_text, R.id.tab_photo_text, R.id.tab_find_text,
			R.id.tab_myself_text };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		((MyApplication) getApplication()).setMainactivity(this);
		// The parent's push alias and tags (a parent without a child has none); logout clears them.
		MyApplication app = (MyApplication) getApplication();
		// Push setup needs the login info, so a user missing either the user object or its login
		// info skips it.
		if (app.getUser_2() != null && app.getUser_2().getLoginInfo() != null) {
			new JpushUtils(this).initPush(app);
		}
		isSavaOutTime = true;
		FragmentManager fm = getSupportFragmentManager();
		// After a recreation the fragment manager restores the drawer fragment, so it is added
		// only when missing; running the pending transaction makes it findable right below.
		if (fm.findFragmentById(R.id.navigation_drawer) == null) {
			fm.beginTransaction().add(R.id.navigation_drawer, new NavigationDrawerFragment()).commit();
			fm.executePendingTransactions();
		}
		((NavigationDrawerFragment) fm.findFragmentById(R.id.navigation_drawer)).setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));
		// All tab titles share onClick, which maps the clicked id back to its index in TABS.
		for (int id : TABS) {
			findViewById(id).setOnClickListener(this);
		}
		// Runs on every create, including a recreation; showTab then reuses any tab fragments the
		// manager restored under their tags.
		showTab(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (judgeHome) {
			// Cleared before the switch, so one request gives one switch to home.
			judgeHome = false;
			showTab(0);
		}
	}

	/** Keeps the exit time, from which the messages screen lists on its first open (not after logout). */
	@Override
	protected void onDestroy() {
		if (isSavaOutTime) {
			// Stored through SpUtil in exit_info under last_exit_time, formatted with
			// Constance.DateFormat1.
			new SpUtil(this, "exit_info").setValue("last_exit_time", Constance.DateFormat1.format(new Date()));
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TABS.length; i++) {
			// There is no break, but the TABS ids are distinct, so at most one index matches.
			if (TABS[i] == v.getId()) {
				showTab(i);
			}
		}
	}

	/** Shows page index (made on its first showing) and hides the others. */
	private void showTab(int index) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction t = fm.beginTransaction();
		for (int i = 0; i < TABS.length; i++) {
			// The tag "tab" + i ties each index to its fragment across calls. For example, the
			// first showTab(2) adds a new FindFragment tagged tab2 and hides tab0 if it exists,
			// and every title is recoloured in the same pass.
			Fragment f = fm.findFragmentByTag("tab" + i);
			if (i == index && f == null) {
				t.add(R.id.content, newTab(i), "tab" + i);
			} else if (i == index) {
				t.show(f);
			} else if (f != null) {
				t.hide(f);
			}
			((TextView) findViewById(TABS[i])).setTextColor(getResources().getColor(
					i == index ? R.color.tab_title_text : R.color.tab_title_text_not));
		}
		t.commit();
		// Runs the transaction at once, so the page exists when the caller goes on, for example
		// right after onCreate.
		fm.executePendingTransactions();
	}

	/**
	 * The cases must follow the order of TABS; any index other than 0 to 2 gives MySelfFragment.
	 */
	private Fragment newTab(int index) {
		switch (index) {
		case 0:
			return new Home_new();
		case 1:
			return new FriendCircleFragment();
		case 2:
			return new FindFragment();
		default:
			return new MySelfFragment();
		}
	}

	/** The home's notice tile. */
	public void enterNoticeMsg() {
		startActivity(new Intent(this, NoticeFragmentActivity.class));
	}

	/** The drawer's entries open their screens themselves. */
	@Override
	public void onNavigationDrawerItemSelected(int position) {
	}

	/**
	 * The baby circle's comment box: false when it opens for typing (FriendCircleAdapter), which
	 * hides the tab bar, true when it closes (FriendCircleFragment.hideSoftKeyboard).
	 */
	@Override
	public void onArticleSelected(Boolean closed) {
		// GONE rather than INVISIBLE, so the tab bar gives up its space while the comment box is
		// open.
		findViewById(R.id.main_tab).setVisibility(closed ? View.VISIBLE : View.GONE);
	}
}
