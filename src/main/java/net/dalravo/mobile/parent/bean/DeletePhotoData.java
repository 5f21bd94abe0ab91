/*
 * Holds the shared reply of album operations, and only the commonreturn field is public.
 */
package net.dalravo.mobile.parent.bean;

/**
 * Reply of the album operations (delete, move, copy photos; create and edit albums): errorCode 0
 * when the call went through, and commonreturn with the outcome.
 */
public class DeletePhotoData {

	private int errorCode;
	private String errorInfo;
	public Commonreturn commonreturn;

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public Commonreturn getCommonreturn() {
		return commonreturn;
	}

	/** Outcome of an operation: a flag, a number (such as a new id) and a message. */
	public static class Commonreturn {
		private boolean boolvalue;
		private int intvalue;
		private String stringvalue;

		public boolean isBoolvalue() {
			return boolvalue;
		}

		public int getIntvalue() {
			return intvalue;
		}

		public String getStringvalue() {
			return stringvalue;
		}
	}
}
