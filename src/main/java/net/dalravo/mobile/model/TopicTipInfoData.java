/*
 * Data is null when the reply has no Data object.
 */
package net.dalravo.mobile.model;

/** Reply of the teacher's topic reminders. */
public class TopicTipInfoData {

	private TopicTipInfo Data;

	public TopicTipInfo getData() {
		return Data;
	}
}
