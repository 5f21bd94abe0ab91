/*
 * The MyMake fields are package-private with no accessors, so only code in this package, such as
 * the list adapter, reads them.
 */
package net.dalravo.mobile.photoprint;

import java.util.ArrayList;

/**
 * A page of the parent's own photo books: each one's name, product and the pictures of its
 * finished pages (empty while it is still being made).
 */
public class MyMakeBean {

	private ArrayList<MyMake> data;

	public ArrayList<MyMake> getData() {
		return data;
	}

	public static class MyMake {
		int id;
		int prodId;
		String name;
		ArrayList<String> previews;
	}
}
