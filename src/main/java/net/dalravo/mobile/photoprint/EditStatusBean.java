/*
 * The outer class only scopes EditStatus, a pair of page id and status for each page, with setters
 * for building one in code.
 */
package net.dalravo.mobile.photoprint;

/** Which pages of the book being edited are filled (status 1). */
public class EditStatusBean {

	public static class EditStatus {
		private int pageid;
		private int status;

		public int getPageid() {
			return pageid;
		}

		public void setPageid(int pageid) {
			this.pageid = pageid;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}
}
