/*
 * Holds a template's pages; each page gives only its preview picture address through getPreview.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/** The pages of a time memory template; preview is the picture of a page. */
public class TemplateBean {

	private ArrayList<Page> data;

	public ArrayList<Page> getData() {
		return data;
	}

	public static class Page {
		private String preview;

		public String getPreview() {
			return preview;
		}
	}
}
