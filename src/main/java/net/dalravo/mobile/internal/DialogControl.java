/*
 * Shows a WaitDialog with a default, string or resource-ID message, and hides it.
 */
package net.dalravo.mobile.internal;

import net.dalravo.mobile.widget.WaitDialog;

/**
 * 控制{@link WaitDialog}的一些操作
 */
public interface DialogControl {
	WaitDialog showWaitDialog();

	WaitDialog showWaitDialog(String message);

	WaitDialog showWaitDialog(int resid);

	void hideWaitDialog();
}
