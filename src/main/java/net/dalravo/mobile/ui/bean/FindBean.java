/*
 * Holds one page of news entries, each with a cover address, a title, a sendAt time string and a
 * link.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/** A page of the publisher's news. */
public class FindBean {

	private ArrayList<FindDetail> data;

	public ArrayList<FindDetail> getData() {
		return data;
	}

	/** One news item; sendAt is an ISO time ("2015-06-01T08:00:00+08:00"). */
	public static class FindDetail {
		/**
		 * cover is public and has no getter, so callers read the field directly.
		 */
		public String cover;
		private String title;
		private String sendAt;
		private String link;

		public String getTitle() {
			return title;
		}

		public String getSendAt() {
			return sendAt;
		}

		public String getLink() {
			return link;
		}
	}
}
