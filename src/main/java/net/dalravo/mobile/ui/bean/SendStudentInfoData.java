/*
 * Wraps SendStudentInfo, one pupil of a topic's list, read only through getters.
 */
package net.dalravo.mobile.ui.bean;

/** Holder of the pupil type of a topic's hand-out list. */
public class SendStudentInfoData {

	/** A pupil a topic went to: id, name, avatar, pictures uploaded and whether done. */
	public static class SendStudentInfo {
		private int studentId;
		private String studentName;
		private String logo;
		/**
		 * pictureUploadSize is an int count and finish is a separate flag, so nothing here ties a
		 * count to being done.
		 */
		private int pictureUploadSize;
		private boolean finish;

		public int getStudentId() {
			return studentId;
		}

		public String getStudentName() {
			return studentName;
		}

		public String getLogo() {
			return logo;
		}

		public int getPictureUploadSize() {
			return pictureUploadSize;
		}

		public boolean isFinish() {
			return finish;
		}
	}
}
