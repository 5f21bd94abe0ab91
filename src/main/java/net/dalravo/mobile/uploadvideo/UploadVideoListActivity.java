/*
 * Hosts UploadVideoListFragment_ in R.id.content and gives it the launching intent's extras (video
 * path, thumbnail, text, tag id) as its arguments. afterViews adds the fragment only when the
 * container is empty, so a recreated activity keeps its restored fragment instead of adding a
 * second one. The other methods change the action bar title and show or hide its right-hand
 * action.
 */
package net.dalravo.mobile.uploadvideo;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 视频上传列表
 */
@EActivity(R.layout.actionbar_layout)
public class UploadVideoListActivity extends BaseFragmentActivity {
	/**
	 * Reported to UmengAnalytics on start in onResume and on end in onPause.
	 */
	private static final String UmengPage = "视频上传列表： UploadVideoListActivity";
	private UploadVideoListFragment_ fragment_;
	private static final String UploadVideoListActivity = "UploadVideoListActivity ";

	protected void onResume() {

		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new UploadVideoListFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}

		addBackAction();
		ActionBar mActionBar = getMyActionBar();
		mActionBar.setTitle("视频上传列表");
	}

	// 重设置标题
	public void reSetTitle(String title) {
		ActionBar mActionBar = getMyActionBar();
		mActionBar.setTitle(title);
	}

	// 显示右边的按钮
	private void setActionVisible() {
		ActionBar mActionBar = getMyActionBar();
		mActionBar.setActionVisible();
	}

	// 隐藏右边的按钮
	private void setActionGone() {
		ActionBar mActionBar = getMyActionBar();
		mActionBar.setActionGone();
	}

}
