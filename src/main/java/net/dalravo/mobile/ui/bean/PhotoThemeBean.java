/*
 * Holds one page of themes; each PhotoThemeDataBean gives an id, a name and a summary.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/** A page of the photo book themes. */
public class PhotoThemeBean {

	private ArrayList<PhotoThemeDataBean> data;

	public ArrayList<PhotoThemeDataBean> getData() {
		return data;
	}

	/**
	 * One theme; it has no setters, so only a reply fills it.
	 */
	public static class PhotoThemeDataBean {
		private int id;
		private String name;
		private String summary;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getSummary() {
			return summary;
		}
	}
}
