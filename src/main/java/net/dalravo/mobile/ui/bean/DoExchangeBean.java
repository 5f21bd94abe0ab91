/*
 * ErrorCode is a public field read directly, while the message comes through getData.
 */
package net.dalravo.mobile.ui.bean;

/** Reply of an exchange of points for a gift: ErrorCode 0 when done, Data the message shown. */
public class DoExchangeBean {

	public int ErrorCode;
	private String Data;

	public String getData() {
		return Data;
	}
}
