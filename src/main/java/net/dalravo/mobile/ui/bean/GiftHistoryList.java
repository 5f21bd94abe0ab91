/*
 * Holds a member's point records, each with Point, ActionDesc and CreateTime. Point is public and
 * also has a getter, ActionDesc is read only as a field, and CreateTime only through its getter.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/** A member's point records. */
public class GiftHistoryList {

	private ArrayList<GiftList> Data;

	public ArrayList<GiftList> getData() {
		return Data;
	}

	/** One record: points won (positive) or spent, what for, and when ("yyyy-MM-dd HH:mm:ss"). */
	public static class GiftList {
		public int Point;
		public String ActionDesc;
		private String CreateTime;

		public int getPoint() {
			return Point;
		}

		public String getCreateTime() {
			return CreateTime;
		}
	}
}
