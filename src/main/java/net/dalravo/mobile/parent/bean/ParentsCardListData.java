/*
 * Holds only the error fields. The cards are parsed separately from the parents array into
 * ParentsCard rows, so this class never holds them.
 */
package net.dalravo.mobile.parent.bean;

/** Reply of GetParentList; the caller reads its "parents" array as ParentsCard. */
public class ParentsCardListData {

	private int errorCode;
	private String errorInfo;

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	/** A pick-up card of the child and who holds it. */
	public static class ParentsCard {
		private String cardnum;
		private String relation;

		public String getCardnum() {
			return cardnum;
		}

		public String getRelation() {
			return relation;
		}
	}
}
