/*
 * A read-only reply; errorInfo matters only when errorCode is not 0.
 */
package net.dalravo.mobile.parent.bean;

/** Reply of AddCardToStudent: errorCode 0 when the card was added, else errorInfo says why. */
public class AddCardToStudentbean {

	private int errorCode;
	private String errorInfo;

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}
}
