/*
 * Declares the single callback fired when the login is cancelled.
 */
package net.dalravo.mobile.internal;

/**
 * Told when the login progress dialog is dismissed.
 */
public interface DismissListener {
	void cancelLogin();
}
