/*
 * Holds one page of answers. Each AnswerDetail gives the text, image addresses, author name and
 * avatar, creation time, like count and whether the reader already liked it, all read-only through
 * getters.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/** A page of the answers to a question. */
public class AnswerBean {

	private ArrayList<AnswerDetail> data;

	public ArrayList<AnswerDetail> getData() {
		return data;
	}

	/** One answer; liked tells whether the reader liked it already. */
	public static class AnswerDetail {
		private int id;
		private String text;
		private ArrayList<String> images;
		private String createTime;
		private String userName;
		private String avatar;
		private int likeCount;
		private boolean liked;

		public int getId() {
			return id;
		}

		public String getText() {
			return text;
		}

		public ArrayList<String> getImages() {
			return images;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getUserName() {
			return userName;
		}

		public String getAvatar() {
			return avatar;
		}

		public int getLikeCount() {
			return likeCount;
		}

		/**
		 * Named getLiked rather than isLiked; it returns the liked flag unchanged.
		 */
		public boolean getLiked() {
			return liked;
		}
	}
}
