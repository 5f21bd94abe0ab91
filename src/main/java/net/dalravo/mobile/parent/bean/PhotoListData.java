/*
 * Nests three levels: the reply holds days, and each day holds its photos. errorCode and the outer
 * datas are public fields, readable without a getter.
 */
package net.dalravo.mobile.parent.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** Photos of one album (GetAlbumPhotos), grouped by the day they were taken in. */
public class PhotoListData {

	public int errorCode;
	public ArrayList<DayData> datas;

	public ArrayList<DayData> getDatas() {
		return datas;
	}

	/** The photos of one day. */
	public static class DayData {
		private String indate;
		private ArrayList<SinglePhotoData> datas;

		public String getIndate() {
			return indate;
		}

		public ArrayList<SinglePhotoData> getDatas() {
			return datas;
		}

		/** One stored photo or video: its file key, addresses and time. */
		public static class SinglePhotoData implements Serializable {
			private String filekey;
			private String filepath;
			private String thumburl;
			private String intime;

			public String getFilekey() {
				return filekey;
			}

			public String getFilepath() {
				return filepath;
			}

			public void setFilepath(String filepath) {
				this.filepath = filepath;
			}

			public String getThumburl() {
				return thumburl;
			}

			public void setThumburl(String thumburl) {
				this.thumburl = thumburl;
			}

			public String getIntime() {
				return intime;
			}
		}
	}
}
