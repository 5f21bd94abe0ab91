/*
 * Drives a side drawer whose rows each open another screen of the app, and whose header shows the
 * parent's avatar and name from the shared application object. The host activity must implement
 * NavigationDrawerCallbacks, or onAttach throws. It must also call setUp with its DrawerLayout
 * before any row is clicked, since onClick and openDrawerMenu use that layout without a null
 * check. Before navigating, each row checks application state: most rows need a class id, and the
 * children row needs a non-empty children list; otherwise a toast hint appears instead. After
 * every click the drawer closes 800 ms later.
 */
package net.dalravo.mobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.obdevex.parent.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.base.NaviBaseFragment;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.myself.MyChildFragmentActivity_;
import net.dalravo.mobile.parent.album.AlbumActivity;
import net.dalravo.mobile.recipe.GardenRecipeActivity_;
import net.dalravo.mobile.ui.protal.NoticeFragmentActivity;
import net.dalravo.mobile.ui.student.AttendanceFragmentActivity_;
import net.dalravo.mobile.ui.student.GrowFootprintAcitvity_;
import net.dalravo.mobile.ui.student.GrowthRecordActivity_;
import net.dalravo.mobile.view.CircleImageBorderView;
import net.dalravo.mobile.widget.ContactServiceDialog;
import net.dalravo.umeng.UmengAnalytics;

/**
 * Fragment used for managing interactions for and presentation of a navigation
 * drawer.
 */
public class NavigationDrawerFragment extends NaviBaseFragment implements View.OnClickListener {

	/**
	 * Remember the position of the selected item.
	 */
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

	/**
	 * The same key is passed to onPageStart in onResume and to onPageEnd in onPause.
	 */
	private static final String UmengPage = "主页侧边栏： NavigationDrawerFragment";
	/**
	 * A pointer to the current callbacks instance (the Activity).
	 */
	private NavigationDrawerCallbacks mCallbacks;

	/**
	 * Set only by setUp and null until then, which isDrawerOpen and selectItem tolerate but
	 * onClick and openDrawerMenu do not.
	 */
	private DrawerLayout mDrawerLayout;
	private View mDrawerListView;
	/**
	 * The activity's view that holds this fragment, found by id in setUp; it is the drawer child
	 * that open, close and isDrawerOpen act on.
	 */
	private View mFragmentContainerView;

	private CircleImageBorderView circle_head;
	// layout
	private LinearLayout mClassAlbum;
	private LinearLayout mAttendInfo;
	private LinearLayout mSchoolFood;
	private LinearLayout mGardenStatics;
	private LinearLayout mGardenNotice;
	private LinearLayout mArchive30;// 成长档案页面
	private LinearLayout mArchive35;
	private LinearLayout mOtherChildren;// 我的孩子
	private LinearLayout mConnectschool;// 联系学校
	private BitmapUtils mBitmaputils;
	/**
	 * Restored from the saved bundle in onCreate and written back in onSaveInstanceState, so a
	 * recreated activity is told the same position through the callback.
	 */
	private int mCurrentSelectedPosition = 0;
	private boolean mFromSavedInstanceState;
	private MyApplication application;
	private TextView mName;

	public NavigationDrawerFragment() {
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On first creation the bundle is null and the position stays 0.
		if (savedInstanceState != null) {
			mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
			mFromSavedInstanceState = true;
		}
		// Must be assigned here because onCreateView, which runs after onCreate, reads the parent
		// data through it. selectItem then reports the position to the host; onAttach has already
		// run, so mCallbacks is set, while the drawer close is skipped if setUp has not yet run.
		application = getApplication();
		// Select either the default item (0) or the last selected item.
		selectItem(mCurrentSelectedPosition);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Indicate that this fragment would like to influence the set of
		// actions in the action bar.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The inflated root also gets this fragment as its click listener; a tap on it whose id
		// has no case in onClick only schedules the drawer close.
		mDrawerListView = inflater.inflate(R.layout.fragment_navigation_drawer,container, false);
		mDrawerListView.setOnClickListener(this);
		circle_head = (CircleImageBorderView) mDrawerListView.findViewById(R.id.circle_navigationfragment);
		// The header avatar and name assume the parent details and their data object are already
		// loaded in the application; if either is null, view creation fails.
		ImageLoader.getInstance().displayImage(application.getParentsDetailedlistData().getData().getImg(), circle_head,ImageViewOptions.getPersonPicOptions());
		mName = (TextView) mDrawerListView.findViewById(R.id.name);
		mName.setText(application.getParentsDetailedlistData().getData().getName());
		mClassAlbum = (LinearLayout) mDrawerListView
				.findViewById(R.id.class_album);
		mAttendInfo = (LinearLayout) mDrawerListView
				.findViewById(R.id.attend_info);
		mSchoolFood = (LinearLayout) mDrawerListView
				.findViewById(R.id.school_food);
		mGardenStatics = (LinearLayout) mDrawerListView
				.findViewById(R.id.garden_statics);
		mGardenNotice = (LinearLayout) mDrawerListView
				.findViewById(R.id.garden_notice);
		// The 30 and 35 rows open the growth record and growth footprint screens respectively; the
		// 35 row's visibility is reset on every resume.
		mArchive30 = (LinearLayout) mDrawerListView.findViewById(R.id.garden_30_notice);
		mArchive35 = (LinearLayout) mDrawerListView.findViewById(R.id.garden_35_notice);
		mOtherChildren = (LinearLayout) mDrawerListView.findViewById(R.id.otherchildren_navigationfragment);
		mConnectschool = (LinearLayout) mDrawerListView.findViewById(R.id.connectschool_navigationfragment);
		// initView needs the row fields above assigned first, because it registers this fragment
		// as the listener of each one.
		initView(mDrawerListView);
		initData();
		return mDrawerListView;
	}

	@Override
	public void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		// INVISIBLE hides the footprint row but keeps its space in the layout, so the rows below
		// it do not shift.
		if(application.isShow_grow()){
			mArchive35.setVisibility(View.VISIBLE);
		}else{
			mArchive35.setVisibility(View.INVISIBLE);
		}
		// When the MainActivity flag is set, the header switches to the logo and name of the
		// second user record, but only if that record and its login info exist; otherwise the
		// header from onCreateView stays.
		if(MainActivity.isSavaOutTime){
			if(application.getUser_2()!=null && application.getUser_2().getLoginInfo()!=null){
				ImageLoader.getInstance().displayImage(application.getUser_2().getLoginInfo().getLogo(), circle_head,ImageViewOptions.getPersonPicOptions());
				mName.setText(application.getUser_2().getLoginInfo().getCname());
			}
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		// The switch keys on the clicked view's id, not on a list position.
		int mClickPosition = v.getId();
		switch (mClickPosition) {
			case R.id.class_album:
				// Each class-scoped row repeats the same guard: with no class id selected,
				// showHint replaces navigation.
				if(application.getClassId()!=null){
					intent = new Intent(getActivity(),AlbumActivity.class);
					startActivity(intent);
				}else{
					showHint();
				}
				break;
			case R.id.attend_info:
				if(application.getClassId()!=null){
					intent = new Intent(getActivity(),AttendanceFragmentActivity_.class);
					startActivity(intent);
				}else{
					showHint();
				}
				break;
			case R.id.school_food:
				if(application.getClassId()!=null){
					intent = new Intent(getActivity(),GardenRecipeActivity_.class);
					startActivity(intent);
				}else{
					showHint();
				}
				break;
			case R.id.garden_statics:
				if(application.getClassId()!=null){
					intent = new Intent(getActivity(),ThrendListActivity.class);
					startActivity(intent);
				}else{
					showHint();
				}
				break;
			case R.id.garden_notice:// 园务通知
				if(application.getClassId()!=null){
					intent = new Intent(getActivity(),NoticeFragmentActivity.class);
					startActivity(intent);
				}else{
					showHint();
				}
				break;
			case R.id.garden_30_notice:
				if(application.getClassId()!=null){
					intent = new Intent(getActivity(),GrowthRecordActivity_.class);
					startActivity(intent);
				}else{
					showHint();
				}
				break;
			case R.id.garden_35_notice:
				if(application.getClassId()!=null){
					intent = new Intent(getActivity(),GrowFootprintAcitvity_.class);
					startActivity(intent);
				}else{
					showHint();
				}
				break;

			case R.id.otherchildren_navigationfragment://其他孩子
				// The children list from the parent details must be non-null; an empty list shows
				// the hint instead of opening the children screen.
				if(application.getParentsDetailedlistData().getData().getChildren().size()>0){
					intent = new Intent(getActivity(),MyChildFragmentActivity_.class);
					startActivity(intent);
				}else{
					showHint();
				}
				break;
			case R.id.connectschool_navigationfragment://联系学校
				// The contact row needs no class or child and opens a new dialog on each tap.
				ContactServiceDialog cdialog = new ContactServiceDialog(getActivity());
				cdialog.showContactServiceDialog();
				break;

			default:

				break;
		}
		/** 延时关闭滑动菜单 **/
		mDrawerLayout.postDelayed(new Runnable() {
			// The close is posted 800 ms later on the drawer's message queue. It runs after every
			// click, including the hint and default cases, while the started activity or dialog
			// comes up.
			@Override
			public void run() {
				mDrawerLayout.closeDrawers();
			}
		}, 800);

	}

	@Override
	public void initView(View rootView) {
		mClassAlbum.setOnClickListener(this);
		mAttendInfo.setOnClickListener(this);
		mSchoolFood.setOnClickListener(this);
		mGardenStatics.setOnClickListener(this);
		mGardenNotice.setOnClickListener(this);
		mArchive30.setOnClickListener(this);
		mArchive35.setOnClickListener(this);
		mOtherChildren.setOnClickListener(this);
		mConnectschool.setOnClickListener(this);
	}
	/**
	 * The shared fallback for every guarded row; it only shows a toast and leaves navigation
	 * untouched.
	 */
	public void showHint(){
		ToastFactory.showToast(getActivity(), "请为孩子选择相应幼儿园");
	}
	@Override
	public void initData() {
	}

	/**
	 * Returns false before setUp, because the layout is still null.
	 */
	public boolean isDrawerOpen() {
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	/**
	 * Users of this fragment must call this method to set up the navigation
	 * drawer interactions.
	 * 
	 * @param fragmentId
	 *            The android:id of this fragment in its activity's layout.
	 * @param drawerLayout
	 *            The DrawerLayout containing this fragment's UI.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		// The fragment id must already be in the activity's view hierarchy, or later drawer calls
		// get a null child.
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		// set a custom shadow that overlays the main content when the drawer
		// opens
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,GravityCompat.START);	
	}

	/**
	 * Requires setUp to have run first.
	 */
	public void openDrawerMenu() {
		mDrawerLayout.openDrawer(mFragmentContainerView);

	}


	/**
	 * Stores the position for saving, closes the drawer when one is set up, and forwards the
	 * position to the host. Called from onCreate, so the callback fires once on each creation,
	 * with 0 or the restored value.
	 */
	private void selectItem(int position) {
		mCurrentSelectedPosition = position;
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
		if (mCallbacks != null) {
			mCallbacks.onNavigationDrawerItemSelected(position);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the interface fails here with a clear message rather
			// than at a later call.
			mCallbacks = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that a selectItem call after detach does not reach the detached activity.
		mCallbacks = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Callbacks interface that all activities using this fragment must
	 * implement.
	 */
	public interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(int position);
	}

}
