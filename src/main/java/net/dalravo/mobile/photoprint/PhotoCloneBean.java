/*
 * Holds the parsed reply of a theme clone; with only getters, every value comes from deserializing
 * the reply, and numbers the reply lacks stay 0.
 */
package net.dalravo.mobile.photoprint;

/** Reply of cloning a public theme: the parent's new book, its product and its page width. */
public class PhotoCloneBean {

	/**
	 * Stays null when the reply carries no data object, so callers reading getData() must check it
	 * first.
	 */
	private PhotoClone data;

	public PhotoClone getData() {
		return data;
	}

	public static class PhotoClone {
		private int id;
		private int prodId;
		private int width;

		public int getId() {
			return id;
		}

		public int getProdId() {
			return prodId;
		}

		public int getWidth() {
			return width;
		}
	}
}
