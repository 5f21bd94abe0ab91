/*
 * Only a namespace for GardenPageListNew, which exposes a template's pname and background picture
 * read-only.
 */
package net.dalravo.mobile.ui.bean;

/** Holder of the growth record template type. */
public class GardenPageListNewData {

	/** A growth record template: its name and background picture. */
	public static class GardenPageListNew {
		private String pname;
		private String background;

		public String getPname() {
			return pname;
		}

		public String getBackground() {
			return background;
		}
	}
}
