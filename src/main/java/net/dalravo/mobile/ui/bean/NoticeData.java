/*
 * Holds one page of received notices with pagecount and the reply's errorCode; all three are read
 * only through getters.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/** A page of the notices a person received (GetAllNoticeListByReceiver). */
public class NoticeData {

	private int errorCode;
	private int pagecount;
	private ArrayList<NoticeInfo> notices;

	public int getErrorCode() {
		return errorCode;
	}

	public int getPagecount() {
		return pagecount;
	}

	public ArrayList<NoticeInfo> getNotices() {
		return notices;
	}
}
