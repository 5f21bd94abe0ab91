/*
 * Wraps the reply's Data list; getData returns it directly, and it is null when absent.
 */
package net.dalravo.mobile.model;

import java.util.ArrayList;

/** A list of topics with the pupils' answers. */
public class TopicInfoData {

	private ArrayList<TopicInfo> Data;

	public ArrayList<TopicInfo> getData() {
		return Data;
	}
}
