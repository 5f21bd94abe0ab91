/*
 * Callback for when an already-selected tab is selected again.
 */
package net.dalravo.mobile.internal;

/**
 * 当Tab被重复选中时调用
 */
public interface OnTabReselectListener {
	void onTabReselect();
}
