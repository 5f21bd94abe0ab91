/*
 * Holds a page of an album's photos together with the album's total. The nested photo type is
 * Serializable, so a single photo can be put into an intent or bundle.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** A page of the photos of an album and how many the album holds. */
public class AlbumPhotoData {

	/**
	 * Counts the whole album, not photofileinfos; a first page of 20 out of 53 photos, for
	 * example, has 20 entries here and 53 in this field.
	 */
	private int totalcount;
	private ArrayList<AlbumPhoto> photofileinfos;

	public int getTotalcount() {
		return totalcount;
	}

	public ArrayList<AlbumPhoto> getPhotofileinfos() {
		return photofileinfos;
	}

	/** One photo of an album: its file id, thumbnail, upload time and number of comments. */
	public static class AlbumPhoto implements Serializable {
		public int AlbumID;
		public String CreateTime;
		public int ForumCount;
		public String ThumbnailWebUrl;
		private String Fuid;

		public String getFuid() {
			return Fuid;
		}
	}
}
