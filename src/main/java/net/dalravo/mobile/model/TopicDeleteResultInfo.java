/*
 * Data defaults to false, so a reply without it reads as not deleted.
 */
package net.dalravo.mobile.model;

/** Reply of deleting a topic answer: Data tells whether it was deleted. */
public class TopicDeleteResultInfo {

	private boolean Data;

	public boolean isData() {
		return Data;
	}
}
