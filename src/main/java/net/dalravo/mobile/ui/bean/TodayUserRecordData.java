/*
 * Wraps one TodayUserRecord, read through getRecord.
 */
package net.dalravo.mobile.ui.bean;

/** A child's attendance of one day. */
public class TodayUserRecordData {

	private TodayUserRecord record;

	public TodayUserRecord getRecord() {
		return record;
	}

	/**
	 * Attendance of one day: whether the child came in and left, the times of both
	 * ("yyyy-MM-dd HH:mm:ss"), the day asked for and the server's time.
	 */
	public static class TodayUserRecord {
		/**
		 * sysTime is public and, unlike the other fields, has no getter.
		 */
		public String sysTime;
		private String dayTime;
		/**
		 * isRecord and isLeave are read through isIsRecord and isIsLeave; inTime and leaveTime are
		 * text to parse with the date pattern above.
		 */
		private boolean isRecord;
		private boolean isLeave;
		private String inTime;
		private String leaveTime;

		public String getDayTime() {
			return dayTime;
		}

		public boolean isIsRecord() {
			return isRecord;
		}

		public boolean isIsLeave() {
			return isLeave;
		}

		public String getInTime() {
			return inTime;
		}

		public String getLeaveTime() {
			return leaveTime;
		}
	}
}
