/*
 * Holds only Success, read through isSuccess; it has no setter.
 */
package net.dalravo.mobile.ui.friendcircle;

/** Reply of GetCheckInStatus: whether the parent has checked in today. */
public class CheckInStatusData {

	private boolean Success;

	public boolean isSuccess() {
		return Success;
	}
}
