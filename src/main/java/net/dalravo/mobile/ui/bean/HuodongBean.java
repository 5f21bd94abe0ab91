/*
 * Holds one page of activities read from a reply: a list of HuodongDetail, each with its state,
 * dates, link and take-part fields. Values are only read back, since nothing here sets them.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/** A page of the publisher's activities. */
public class HuodongBean {

	/**
	 * Null until filled from a reply; getData hands out this same list, not a copy.
	 */
	private ArrayList<HuodongDetail> data;

	public ArrayList<HuodongDetail> getData() {
		return data;
	}

	/**
	 * One activity. status is "pending", "processing" or "terminated"; engageable tells whether
	 * one may take part; addition is a JSON text with the activity's tag id; result is its outcome.
	 */
	public static class HuodongDetail {
		private int id;
		private String title;
		private String cover;
		private String status;
		/**
		 * sendAt and willSendAt stay as text and are not parsed here.
		 */
		private String sendAt;
		private String willSendAt;
		private String link;
		private String result;
		private boolean engageable;
		/**
		 * Raw JSON text, so a caller must parse it to reach the tag id.
		 */
		private String addition;
		private String type;
		private int participateCount;

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getCover() {
			return cover;
		}

		public String getStatus() {
			return status;
		}

		public String getSendAt() {
			return sendAt;
		}

		public String getWillSendAt() {
			return willSendAt;
		}

		public String getLink() {
			return link;
		}

		public String getResult() {
			return result;
		}

		public boolean getEngageable() {
			return engageable;
		}

		public String getAddition() {
			return addition;
		}

		public String getType() {
			return type;
		}

		public int getParticipateCount() {
			return participateCount;
		}
	}
}
