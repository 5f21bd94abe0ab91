/*
 * Hosts the album creation screen. It adds one CreateAlbumFragment to the content container, with
 * the intent extras as its arguments, and shows a back action and a title. It reports page start
 * and end to analytics on resume and pause.
 */
package net.dalravo.mobile.parent.album;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.umeng.UmengAnalytics;

public class CreateAlbumActivity extends BaseFragmentActivity {

	private CreateAlbumFragment fragment_;
	private ActionBar mActionBar;

	public static final int IMAGE_REQUEST_CODE = 0;
	public static final int CAMERA_REQUEST_CODE = 1;
	public static final int RESULT_REQUEST_CODE = 2;
	private static final String UmengPage = "创建相册： CreateAlbumActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		application = (MyApplication) getApplication();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actionbar_layout);
		// The action bar is fetched before afterViews, which sets its title through this field.
		mActionBar = getMyActionBar();
		afterViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// Adds the fragment only when the container is empty, so a recreated activity keeps the
		// restored fragment instead of adding a second one.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new CreateAlbumFragment();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		addBackAction();
		mActionBar.setTitle(getString(R.string.create_new_album_photo));
	}

	/**
	 * Clicks routed to the activity are ignored.
	 */
	@Override
	public void onClick(View v) {
	}
	

	public ActionBar getmActionBar() {
		return mActionBar;
	}

	public void setmActionBar(ActionBar mActionBar) {
		this.mActionBar = mActionBar;
	}

}
