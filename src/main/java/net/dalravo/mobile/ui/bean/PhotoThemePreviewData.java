/*
 * Holds a theme's pages; this class and Page are Serializable, so the list can be handed to the
 * preview screen in an Intent.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** The pages of one photo book theme, handed to the preview screen. */
public class PhotoThemePreviewData implements Serializable {

	private ArrayList<Page> data;

	public ArrayList<Page> getData() {
		return data;
	}

	/** A page of the theme: the theme it belongs to and the picture of the page. */
	public static class Page implements Serializable {
		/**
		 * tmplId links each page back to its theme.
		 */
		private int tmplId;
		private String preview;

		public int getTmplId() {
			return tmplId;
		}

		public String getPreview() {
			return preview;
		}
	}
}
