/*
 * Holds the point balance as an int in Data, read through getData.
 */
package net.dalravo.mobile.ui.bean;

/** A member's points: Data is the balance. */
public class PointNumberBean {

	private int Data;

	public int getData() {
		return Data;
	}
}
