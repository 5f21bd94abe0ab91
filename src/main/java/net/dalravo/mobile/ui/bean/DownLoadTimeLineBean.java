/*
 * Holds a page of time line posts: ErrorCode and Count come with Datas. Each post names its author
 * by OperId, OperName and OperLogo, carries a Tag, and reuses SinglePhotoData from the parent
 * photo list for its photos.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

import net.dalravo.mobile.parent.bean.PhotoListData.DayData.SinglePhotoData;

/** A page of a child's time line (GetTimeAlbumPhotos): who put which photos up, newest first. */
public class DownLoadTimeLineBean {

	public int ErrorCode;
	/**
	 * Count is kept apart from Datas and read through its own getter.
	 */
	private int Count;
	private ArrayList<DownLoadTimeLineBeanDetail> Datas;

	public int getCount() {
		return Count;
	}

	public ArrayList<DownLoadTimeLineBeanDetail> getDatas() {
		return Datas;
	}

	/** One post of the time line: its author, its tag and its photos. */
	public static class DownLoadTimeLineBeanDetail {
		private int OperId;
		private String OperName;
		private String OperLogo;
		private String Tag;
		private ArrayList<SinglePhotoData> Datas;

		public int getOperId() {
			return OperId;
		}

		public String getOperName() {
			return OperName;
		}

		public String getOperLogo() {
			return OperLogo;
		}

		public String getTag() {
			return Tag;
		}

		public ArrayList<SinglePhotoData> getDatas() {
			return Datas;
		}
	}
}
