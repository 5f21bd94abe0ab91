package net.dalravo.mobile.internal;

import android.view.View;

/**
 * Contract for fragments: initView gets the inflated parent view, and initData loads content
 * afterwards.
 */
public interface BaseFragmentInterface {
	/**
	 * 初始化控件
	 * 
	 * @param view
	 *            父控件
	 */
	void initView(View view);

	/**
	 * 初始化数据
	 */
	void initData();

}
