/*
 * Holds a parsed list of tags in use, each with an id and a name, read only through getters;
 * nothing here sets the values.
 */
package net.dalravo.mobile.ui.friendcircle;

import java.util.ArrayList;

/** The activity tags in use (GetTagListInUsing). */
public class TagData {

	/**
	 * The field's default is null, and getData returns the list itself rather than a copy.
	 */
	private ArrayList<Tag> Data;

	public ArrayList<Tag> getData() {
		return Data;
	}

	/** One tag: its id and its name. */
	public static class Tag {
		private String Tag_Id;
		private String Tag_Name;

		public String getTag_Id() {
			return Tag_Id;
		}

		public String getTag_Name() {
			return Tag_Name;
		}
	}
}
