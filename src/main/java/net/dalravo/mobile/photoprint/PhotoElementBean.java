package net.dalravo.mobile.photoprint;

/**
 * Reply of the photo book service's page elements; MyApplication keeps the elements of the page
 * being edited.
 */
public class PhotoElementBean {

	/** One element (image box, image, text) of a page. */
	public static class PhotoElement {
	}
}
