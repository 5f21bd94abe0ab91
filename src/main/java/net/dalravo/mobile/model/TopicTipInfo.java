/*
 * Total is 0 when the reply leaves it out.
 */
package net.dalravo.mobile.model;

/** Number of topic reminders waiting. */
public class TopicTipInfo {

	private int Total;

	public int getTotal() {
		return Total;
	}
}
