/*
 * A mutable pair of a drawable resource id and a title, set and read through plain accessors.
 */
package net.dalravo.mobile.ui.bean;

/** An entry of the home menu: its icon and title. */
public class FindItem {

	private int drawableId;
	private String title;

	public int getDrawableId() {
		return drawableId;
	}

	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
