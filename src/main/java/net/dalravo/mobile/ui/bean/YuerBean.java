/*
 * Holds one page of articles; each YuerDetail gives title, summary, send time, link, view count
 * pv, like count and whether the user liked it.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/** A page of the publisher's parenting articles. */
public class YuerBean {

	/**
	 * data is public and also has a getter.
	 */
	public ArrayList<YuerDetail> data;

	public ArrayList<YuerDetail> getData() {
		return data;
	}

	/** One article, with its page views and likes. */
	public static class YuerDetail {
		/**
		 * cover is public with no getter, so it is read as a field.
		 */
		public String cover;
		private int id;
		private String title;
		private String summary;
		private String sendAt;
		private String link;
		private int pv;
		private int likeCount;
		private boolean liked;

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getSummary() {
			return summary;
		}

		public String getSendAt() {
			return sendAt;
		}

		public String getLink() {
			return link;
		}

		public int getPv() {
			return pv;
		}

		public int getLikeCount() {
			return likeCount;
		}

		public boolean isLiked() {
			return liked;
		}
	}
}
