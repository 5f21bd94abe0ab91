/*
 * Lays out the share sheet at full width and content height at the bottom of the screen in
 * onCreate. It then keeps the four target views found by initView, so callers can attach one
 * listener to each.
 */
package net.dalravo.mobile.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import net.obdevex.parent.R;

/**
 * Bottom sheet with the four share targets (QZone, QQ, WeChat Moments, WeChat). Call initView
 * before setting the click listeners.
 */
public class ShareDialog extends BaseShareDialog {

	private View mQzone;
	private View mQq;
	private View mFriendCircle;
	private View mWeixin;

	public ShareDialog(Context context) {
		super(context);
	}

	@Override
	public void onCreate() {
		setContentView(R.layout.layout_popupwindow_share, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setGravity(Gravity.BOTTOM);
	}

	/**
	 * Fills the fields the setters dereference, so a setter called before this throws a
	 * NullPointerException.
	 */
	public void initView() {
		mQzone = findViewById(R.id.share_qzone);
		mQq = findViewById(R.id.share_qq);
		mFriendCircle = findViewById(R.id.share_friend_circle);
		mWeixin = findViewById(R.id.share_weixin);
	}

	public void setOnQzoneClickListener(View.OnClickListener listener) {
		mQzone.setOnClickListener(listener);
	}

	public void setOnQqClickListener(View.OnClickListener listener) {
		mQq.setOnClickListener(listener);
	}

	public void setOnFriendCircleClickListener(View.OnClickListener listener) {
		mFriendCircle.setOnClickListener(listener);
	}

	public void setOnWeixinClickListener(View.OnClickListener listener) {
		mWeixin.setOnClickListener(listener);
	}
}
