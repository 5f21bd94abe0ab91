/*
 * Holds a reply's advertisement list, each entry a cover picture address and a link; the fields
 * are private with getters only, so callers can only read them.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/** Advertisements of the publisher service: picture and the page it opens. */
public class AdvertisementListData {

	/**
	 * Stays null when nothing fills it.
	 */
	private ArrayList<Advertisement> data;

	public ArrayList<Advertisement> getData() {
		return data;
	}

	public static class Advertisement {
		private String cover;
		private String link;

		public String getCover() {
			return cover;
		}

		public String getLink() {
			return link;
		}
	}
}
