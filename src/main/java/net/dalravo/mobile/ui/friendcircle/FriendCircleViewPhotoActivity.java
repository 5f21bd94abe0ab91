/*
 * Shows a full-screen, swipeable viewer for a list of friend-circle images. It reads the image
 * list and the starting index from the launching intent's extras and adds the viewer fragment into
 * the content container. The fragment gets the same extras, and it keeps the action-bar title up
 * to date through getmActionBar as the user swipes.
 */
package net.dalravo.mobile.ui.friendcircle;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;

@EActivity(R.layout.actionbar_layout)
public class FriendCircleViewPhotoActivity extends BaseFragmentActivity {

	private FriendCircleViewPhotoFragment_ fragment;
	private ArrayList<FriendCircleBean.FriendCircleInfoBean.FriendCircleImageBean> list;
	private Bundle bundle;// 一个存储从上一个Activity传来的由图片url构成的
	private int firstPhotoIndex = -1;// 默认的位置
	private ActionBar mActionBar;

	/**
	 * The fragment calls this from its page listener to retitle the bar, so mActionBar must be set
	 * in afterViews before any page change fires.
	 */
	public ActionBar getmActionBar() {
		return mActionBar;
	}

	public void setmActionBar(ActionBar mActionBar) {
		this.mActionBar = mActionBar;
	}

	@Override
	protected void afterViews() {
		FragmentManager mFragmentManager = getSupportFragmentManager();
		if (getIntent() != null) {
			bundle = getIntent().getExtras();// 获取图片的url list
		}
		// Requires the extras to be present and to hold the list under this key, because bundle is
		// only assigned from the intent's extras.
		list = (ArrayList<FriendCircleBean.FriendCircleInfoBean.FriendCircleImageBean>) bundle.getSerializable("transfer_parent_photolist");
		firstPhotoIndex = bundle.getInt("transfer_parent_photoindex", 0);//从第几个图片开始
		mActionBar = getMyActionBar();
		// Adds the fragment only when the container is empty, so a recreated activity keeps the
		// fragment the manager restored instead of stacking a second one.
		if (mFragmentManager.findFragmentById(R.id.content) == null) {
			fragment = new FriendCircleViewPhotoFragment_();
			fragment.setArguments(getIntent().getExtras());
			mFragmentManager.beginTransaction().add(R.id.content, fragment).commit();
		}
		addBackAction();
		Toast.makeText(this, "长按保存图片", Toast.LENGTH_SHORT).show();
		// The stored index is zero-based, so index 0 in a list of 5 images gives the title "1/5".
		getmActionBar().setTitle((firstPhotoIndex + 1) + "/" + list.size());
	}
}
