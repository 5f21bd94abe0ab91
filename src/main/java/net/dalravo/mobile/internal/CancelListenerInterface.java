/*
 * Declares the single callback fired when an upload is cancelled.
 */
package net.dalravo.mobile.internal;

/**
 * Told when the user cancels a running upload by dismissing its progress dialog.
 */
public interface CancelListenerInterface {
	void cancelUpload();
}
