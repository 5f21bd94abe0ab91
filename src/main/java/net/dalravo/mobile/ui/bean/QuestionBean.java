/*
 * Holds one page of questions; each QuestionDetail gives the text, its pictures, when it was
 * asked, its view count pv and the asker's id, type, name and avatar.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/** A page of the questions asked by parents and teachers. */
public class QuestionBean {

	private ArrayList<QuestionDetail> data;

	public ArrayList<QuestionDetail> getData() {
		return data;
	}

	/** One question, who asked it and how often it was viewed (pv). */
	public static class QuestionDetail {
		private int id;
		private String title;
		private String text;
		/**
		 * Null until filled, so check it before reading pictures.
		 */
		private ArrayList<String> images;
		/**
		 * createTime is text and is not parsed here.
		 */
		private String createTime;
		private int pv;
		private int personId;
		/**
		 * userType is an int, and this class gives its values no meaning.
		 */
		private int userType;
		private String userName;
		private String avatar;

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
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

		public int getPv() {
			return pv;
		}

		public int getPersonId() {
			return personId;
		}

		public int getUserType() {
			return userType;
		}

		public String getUserName() {
			return userName;
		}

		public String getAvatar() {
			return avatar;
		}
	}
}
