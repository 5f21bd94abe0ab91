/*
 * Holds a reply's error code and two lists of NewPMS; both lists stay null until filled.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/**
 * Reply of GetNewMessageList: the newest private message of each conversation (pmss) and every
 * new message (originalPmss).
 */
public class NewPMSData {

	public int errorCode;
	/**
	 * Both lists use NewPMS, which adds nothing to SaveChatBean.NewPMS.
	 */
	private ArrayList<NewPMS> pmss;
	private ArrayList<NewPMS> originalPmss;

	public int getErrorCode() {
		return errorCode;
	}

	public ArrayList<NewPMS> getPmss() {
		return pmss;
	}

	public ArrayList<NewPMS> getOriginalPmss() {
		return originalPmss;
	}

	/** A private message; it has the fields of the stored chat entry. */
	public static class NewPMS extends SaveChatBean.NewPMS {
	}
}
