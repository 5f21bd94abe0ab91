/*
 * A read-only reply: Success reports on the call and Data on the unbinding, so a caller reads
 * both.
 */
package net.dalravo.mobile.parent.bean;

/** Reply of Sga.PublicUser.DeleteParentBind: Data tells whether the binding was removed. */
public class DelParentsbean {

	private boolean Success;
	private String Result;
	private boolean Data;

	public boolean isSuccess() {
		return Success;
	}

	public String getResult() {
		return Result;
	}

	public boolean isData() {
		return Data;
	}
}
