/*
 * Holds one day's staff attendance: Day as text and a Record per staff member with department,
 * name and both times.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/** The staff attendance of one day: each member's sign-in and sign-out time ("" when none). */
public class TeacherAttendItem {

	private String Day;
	private ArrayList<Record> Records;

	public String getDay() {
		return Day;
	}

	public ArrayList<Record> getRecords() {
		return Records;
	}

	/** One staff member's day. */
	public static class Record {
		private String DepartmentName;
		private String TName;
		/**
		 * InTime and LeaveTime are text, and an empty string, not null, marks a missing time, so
		 * test for both.
		 */
		private String InTime;
		private String LeaveTime;

		public String getDepartmentName() {
			return DepartmentName;
		}

		public String getTName() {
			return TName;
		}

		public String getInTime() {
			return InTime;
		}

		public String getLeaveTime() {
			return LeaveTime;
		}
	}
}
