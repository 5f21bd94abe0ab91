/*
 * Reply of a card lookup: Success and Result report the outcome, and Data, a Garden, gives the
 * kindergarten's Gid and Gname with its classes.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/** Reply of Sga.PublicUser.GetClassByCard: the kindergarten of a pick-up card and its classes. */
public class CardListData {

	private boolean Success;
	private String Result;
	private Garden Data;

	public boolean isSuccess() {
		return Success;
	}

	public String getResult() {
		return Result;
	}

	public Garden getData() {
		return Data;
	}

	public static class Garden {
		private String Gid;
		private String Gname;
		/**
		 * Each ClassItem pairs a numeric Classid with its Classname.
		 */
		private ArrayList<ClassItem> Classlist;

		public String getGid() {
			return Gid;
		}

		public String getGname() {
			return Gname;
		}

		public ArrayList<ClassItem> getClasslist() {
			return Classlist;
		}
	}

	public static class ClassItem {
		private int Classid;
		private String Classname;

		public int getClassid() {
			return Classid;
		}

		public String getClassname() {
			return Classname;
		}
	}
}
