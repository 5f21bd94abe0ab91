/*
 * A read-only reply: Success and Result describe the call, and Data holds the code, null when
 * absent.
 */
package net.dalravo.mobile.parent.bean;

/** Reply of Sga.PublicUser.GetParentCode: Data is the invitation code of the child. */
public class ChildrenCodeBean {

	private boolean Success;
	private String Result;
	private String Data;

	public boolean isSuccess() {
		return Success;
	}

	public String getResult() {
		return Result;
	}

	public String getData() {
		return Data;
	}
}
