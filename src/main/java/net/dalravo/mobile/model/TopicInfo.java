/*
 * Holds one topic and the pupil's answer, with setters only for the recording address and length.
 * The nested enum turns the TopicType text into a kind, and the nested comparator sorts topics
 * newest first. Being Serializable lets a topic be put into an intent or bundle.
 */
package net.dalravo.mobile.model;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

/**
 * A topic as handed to a pupil, with the pupil's answer (ContentList). LIMITX, LIMITY and LIMITZ
 * are the topic's limits; LIMITZ is the number of pictures one may upload.
 */
public class TopicInfo implements Serializable {

	private String TopicID;
	private String Title;
	private String TopicType;
	private int UserType;
	private int PersonID;
	private String Datadesc;
	private String Logo;
	private String LastUpdatedDate;
	private int LIMITX;
	private int LIMITY;
	private int LIMITZ;
	private List<TopicInfoContent> ContentList;
	private String AideoUrl;
	private int AideoTimelength;

	public String getTopicID() {
		return TopicID;
	}

	public String getTitle() {
		return Title;
	}

	public String getTopicType() {
		return TopicType;
	}

	public int getUserType() {
		return UserType;
	}

	public int getPersonID() {
		return PersonID;
	}

	public String getDatadesc() {
		return Datadesc;
	}

	public String getLogo() {
		return Logo;
	}

	public String getLastUpdatedDate() {
		return LastUpdatedDate;
	}

	public int getLIMITX() {
		return LIMITX;
	}

	public int getLIMITY() {
		return LIMITY;
	}

	public int getLIMITZ() {
		return LIMITZ;
	}

	public List<TopicInfoContent> getContentList() {
		return ContentList;
	}

	public String getAideoUrl() {
		return AideoUrl;
	}

	public void setAideoUrl(String aideoUrl) {
		AideoUrl = aideoUrl;
	}

	public int getAideoTimelength() {
		return AideoTimelength;
	}

	public void setAideoTimelength(int aideoTimelength) {
		AideoTimelength = aideoTimelength;
	}

	/** Kinds of topic, named as TopicType names them. */
	public enum TopicInfoType {
		Text, Image, MultImage, Aideo, Video, TableScore, TableMultiple, TableAssess;

		/** The kind named by type; Text for a name that is none of them. */
		public static TopicInfoType StringToEnum(String type) {
			for (TopicInfoType value : values()) {
				if (value.name().equals(type)) {
					return value;
				}
			}
			return Text;
		}
	}

	/** Orders topics by LastUpdatedDate ("yyyy-MM-dd HH:mm:ss"), the latest first. */
	public static class SortLastUpdatedDate implements Comparator<TopicInfo> {
		@Override
		public int compare(TopicInfo lhs, TopicInfo rhs) {
			// A null date becomes "", the smallest string, so with the reversed comparison it
			// sorts after every dated topic. Fixed-width "yyyy-MM-dd HH:mm:ss" text sorts the same
			// way as the times it names.
			String l = lhs.LastUpdatedDate == null ? "" : lhs.LastUpdatedDate;
			String r = rhs.LastUpdatedDate == null ? "" : rhs.LastUpdatedDate;
			return r.compareTo(l);
		}
	}
}
