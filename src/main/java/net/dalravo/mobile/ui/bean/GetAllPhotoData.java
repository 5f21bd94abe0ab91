/*
 * Photos grouped by day. The top level holds errorCode and a list of days, each day an indate
 * string with its photos, and each photo a thumbnail address and a filepath.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/** All photos of a child (GetAllPhotos), grouped by day. */
public class GetAllPhotoData {

	private int errorCode;
	private ArrayList<GetAllPhotoDataInfo> datas;

	public int getErrorCode() {
		return errorCode;
	}

	public ArrayList<GetAllPhotoDataInfo> getDatas() {
		return datas;
	}

	/** The photos of one day. */
	public static class GetAllPhotoDataInfo {
		private String indate;
		private ArrayList<AllPhotoData> datas;

		public String getIndate() {
			return indate;
		}

		public ArrayList<AllPhotoData> getDatas() {
			return datas;
		}

		/**
		 * Nested inside the day type, so outside code names it
		 * GetAllPhotoData.GetAllPhotoDataInfo.AllPhotoData.
		 */
		public static class AllPhotoData {
			private String thumburl;
			private String filepath;

			public String getThumburl() {
				return thumburl;
			}

			public String getFilepath() {
				return filepath;
			}
		}
	}
}
