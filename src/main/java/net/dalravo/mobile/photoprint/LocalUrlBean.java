/*
 * The outer class only scopes LocalUrl, which pairs an image path with the id of its box.
 */
package net.dalravo.mobile.photoprint;

/** A photo of the phone put into a box, waiting to be uploaded. */
public class LocalUrlBean {

	public static class LocalUrl {
		private String imagepath;
		private int box_id;

		public String getImagepath() {
			return imagepath;
		}

		public int getBox_id() {
			return box_id;
		}
	}
}
