/*
 * Holds a page's elements as parsed from a reply. Neither class has setters, so values come only
 * from deserializing, and a reply without a list leaves data null.
 */
package net.dalravo.mobile.photoprint;

import java.util.ArrayList;

/**
 * Reply of the photo book service's page elements; MyApplication keeps the elements of the page
 * being edited.
 */
public class PhotoElementBean {

	private ArrayList<PhotoElement> data;

	public ArrayList<PhotoElement> getData() {
		return data;
	}

	/**
	 * One element (image box, image, text) of a page, in template pixels; an image fills the box
	 * whose id is its linkId.
	 */
	public static class PhotoElement {
		private int id;
		private int pageId;
		/**
		 * Zero-based Java default 0 when the reply omits it, which matches no real box id for an
		 * element that is not an image.
		 */
		private int linkId;
		private String type;
		private String resource;
		/**
		 * Position and size share one coordinate space, so an image and the box it fills (same
		 * linkId) can be compared directly.
		 */
		private float posX;
		private float posY;
		private float width;
		private float height;

		public int getId() {
			return id;
		}

		public int getPageId() {
			return pageId;
		}

		public int getLinkId() {
			return linkId;
		}

		public String getType() {
			return type;
		}

		public String getResource() {
			return resource;
		}

		public float getPosX() {
			return posX;
		}

		public float getPosY() {
			return posY;
		}

		public float getWidth() {
			return width;
		}

		public float getHeight() {
			return height;
		}
	}
}
