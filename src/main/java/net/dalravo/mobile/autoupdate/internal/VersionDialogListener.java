/*
 * FoundVersionDialog reports the chosen button here after dismissing itself.
 */
package net.dalravo.mobile.autoupdate.internal;

/**
 * FoundVersionDialog 的按钮
 */
public interface VersionDialogListener {
	/**
	 * @param inBackground true: download later, once on wifi
	 */
	void doUpdate(boolean inBackground);

	void doIgnore();
}
