package net.dalravo.mobile.internal;

/**
 * 基础的Activity接口
 * 
 */
public interface BaseViewInterface {
	/**
	 * 初始化控件
	 */
	void initView();

	/**
	 * 初始化数据
	 */
	void initData();

}
