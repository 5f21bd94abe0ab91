/*
 * These private fields are filled by name from the push JSON, so they must match its keys; a
 * missing key leaves type at 0 and the strings null.
 */
package net.dalravo.mobile.jpush;

/**
 * The extras of a pushed message, e.g. {"type":3,"personids":"20001","sendid":"5001"}: its type
 * (1 home, 2 notice, 3 and 7 private message, 4 attendance, 5 garden share, 6 new version, 9 none),
 * the receivers and the sender.
 */
public class MsgExtras {
	private int type;
	private String personids;
	private String sendid;

	public int getType() {
		return type;
	}

	public String getPersonids() {
		return personids;
	}

	public String getSendid() {
		return sendid;
	}
}
