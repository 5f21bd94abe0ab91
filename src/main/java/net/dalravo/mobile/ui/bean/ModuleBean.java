/*
 * Holds one page of templates plus total, the count across all pages, so a caller can tell whether
 * more pages remain by comparing it with the items loaded.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/** A page of the time memory templates (parentmodules) and how many there are in all. */
public class ModuleBean {

	private int total;
	private ArrayList<Moduledata> data;

	public int getTotal() {
		return total;
	}

	public ArrayList<Moduledata> getData() {
		return data;
	}

	/** One template: price, size of its page, downloads and whether the parent has it already. */
	public static class Moduledata {
		/**
		 * cover is public while the other fields are private and read only through getters.
		 */
		public String cover;
		private int id;
		private String name;
		private String summary;
		/**
		 * price is a double; width and height give the page size of the template.
		 */
		private double price;
		private String lastModified;
		private int downNum;
		private int width;
		private int height;
		private boolean downloaded;

		public String getCover() {
			return cover;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getSummary() {
			return summary;
		}

		public double getPrice() {
			return price;
		}

		public String getLastModified() {
			return lastModified;
		}

		public int getDownNum() {
			return downNum;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		public boolean isDownloaded() {
			return downloaded;
		}
	}
}
