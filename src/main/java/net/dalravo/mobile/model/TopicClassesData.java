/*
 * getData hands back the held list itself, which is null if Data was never set.
 */
package net.dalravo.mobile.model;

import java.util.List;

/** The classes of the kindergarten. */
public class TopicClassesData {

	private List<TopicClasses> Data;

	public List<TopicClasses> getData() {
		return Data;
	}
}
