/*
 * Holds a reply's public error code and the count of new notices, which has a getter only.
 */
package net.dalravo.mobile.ui.bean;

/** Reply of GetTopNewNoticeByPersonID: how many notices came since a time. */
public class NewAnnouncementData {

	public int errorCode;
	private int count;

	public int getCount() {
		return count;
	}
}
