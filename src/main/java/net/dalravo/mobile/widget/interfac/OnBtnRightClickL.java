/*
 * Callback fired when a dialog's right button is clicked.
 */
package net.dalravo.mobile.widget.interfac;

public interface OnBtnRightClickL {
	/**
	 * 右边按钮被点击了。
	 */
	public void onBtnRightClick();
}
