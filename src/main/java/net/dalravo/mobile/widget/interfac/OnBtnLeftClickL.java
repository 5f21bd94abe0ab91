/*
 * Callback fired when a dialog's left button is clicked.
 */
package net.dalravo.mobile.widget.interfac;

public interface OnBtnLeftClickL {
	/**
	 * 左边按钮被点击了。
	 */
	public void onBtnLeftClick();
}
