/*
 * Holds a book's pages as parsed from a reply; values come only from deserializing, and a reply
 * without a list leaves data null.
 */
package net.dalravo.mobile.photoprint;

import java.util.ArrayList;

/** Reply of the pages of a parent's photo book: each page's id and background (frame) picture. */
public class PhotoPageBean {

	private ArrayList<PhotoPage> data;

	public ArrayList<PhotoPage> getData() {
		return data;
	}

	public static class PhotoPage {
		public int id;
		private String bgImage;

		public int getId() {
			return id;
		}

		public String getBgImage() {
			return bgImage;
		}
	}
}
