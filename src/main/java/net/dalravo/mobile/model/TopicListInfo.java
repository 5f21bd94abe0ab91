package net.dalravo.mobile.model;

import java.io.Serializable;

/**
 * A topic of a month's list: how many pupils answered it of how many it went to, and LIMITZ, the
 * number of pictures one may upload (see TopicInfo, which a row is turned into for its form).
 */
public class TopicListInfo implements Serializable {

	private String TopicID;
	private String Title;
	private String TopicType;
	private String Datadesc;
	private int DoneCount;
	private int TotalCount;
	private boolean IsDistribution;
	private int LIMITZ;

	public String getTopicID() {
		return TopicID;
	}

	public String getTitle() {
		return Title;
	}

	public String getTopicType() {
		return TopicType;
	}

	public String getDatadesc() {
		return Datadesc;
	}

	public int getDoneCount() {
		return DoneCount;
	}

	public int getTotalCount() {
		return TotalCount;
	}

	public boolean isIsDistribution() {
		return IsDistribution;
	}
}
