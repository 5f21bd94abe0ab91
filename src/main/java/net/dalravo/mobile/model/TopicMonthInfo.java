/*
 * Groups one month's topic rows; List is an ArrayList of TopicListInfo and is null when the reply
 * has none.
 */
package net.dalravo.mobile.model;

import java.util.ArrayList;

/** The topics of one month; DateTime starts with "yyyy-MM". */
public class TopicMonthInfo {

	private String DateTime;
	private ArrayList<TopicListInfo> List;

	public String getDateTime() {
		return DateTime;
	}

	public ArrayList<TopicListInfo> getList() {
		return List;
	}
}
