/*
 * The nested extras object maps onto Extras, which inherits the MsgExtras fields; without extras
 * the field stays null.
 */
package net.dalravo.mobile.jpush;

/**
 * The extras of an opened push notification: {"extras":{"type":…,"personids":…,"sendid":…}}.
 */
public class NewMsgData {
	private Extras extras;

	public Extras getExtras() {
		return extras;
	}

	public static class Extras extends MsgExtras {
	}
}
