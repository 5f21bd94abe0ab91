/*
 * Holds one page of the circle: ErrorCode and a list of entries, each with its author, kind and
 * value, text, time, counters, flags, an optional tag, pictures and comments. The inner classes
 * are not static, so creating one in code needs an enclosing instance.
 */
package net.dalravo.mobile.ui.friendcircle;

import java.util.ArrayList;

/**
 * One page of the baby circle (GetWeChatList): the error code and the entries, newest first.
 */
public class FriendCircleBean {

	private int ErrorCode;
	private ArrayList<FriendCircleInfoBean> datas;

	public int getErrorCode() {
		return ErrorCode;
	}

	public ArrayList<FriendCircleInfoBean> getDatas() {
		return datas;
	}

	/**
	 * One entry: a post (WeChat, WeChatVideo with the video in WeChat_Value), a growth record
	 * (Growth), or a folded row of another kind (ClassNotice, GardenNotice with the notice id in
	 * WeChat_Value, ClassVideo, Recipe ...).
	 */
	public class FriendCircleInfoBean {
		/**
		 * WeChat_Uid and WeChat_Utype identify the author; this class gives Utype's values no
		 * meaning.
		 */
		private int WeChat_Id;
		private int WeChat_Uid;
		private int WeChat_Utype;
		private String WeChat_Type;
		/**
		 * Stays text whatever WeChat_Type is, so a notice id must be parsed by the reader.
		 */
		private String WeChat_Value;
		private String WeChat_Content;
		private String WeChat_CreateTime;
		private String WeChat_UName;
		private String WeChat_Relation;
		private String WeChat_ULogo;
		/**
		 * WeChat_PriceCount and WeChat_PriceStatus have setters, so the screen can change them in
		 * place after an action without reloading the page.
		 */
		private int WeChat_PriceCount;
		private boolean WeChat_PriceStatus;
		/**
		 * WeChat_NoticeRead also has a setter, so a row can be marked read locally.
		 */
		private boolean WeChat_NoticeRead;
		/**
		 * Check both the tag object and Tag_Name for null before showing it.
		 */
		private TagInfo WeChat_Tag;
		private ArrayList<FriendCircleImageBean> WeChat_Imgs;
		/**
		 * getWeChat_CommentList returns this same list, so adding to it changes the entry.
		 */
		private ArrayList<CommentInfo> WeChat_CommentList;

		public int getWeChat_Id() {
			return WeChat_Id;
		}

		public int getWeChat_Uid() {
			return WeChat_Uid;
		}

		public int getWeChat_Utype() {
			return WeChat_Utype;
		}

		public String getWeChat_Type() {
			return WeChat_Type;
		}

		public String getWeChat_Value() {
			return WeChat_Value;
		}

		public String getWeChat_Content() {
			return WeChat_Content;
		}

		public String getWeChat_CreateTime() {
			return WeChat_CreateTime;
		}

		public String getWeChat_UName() {
			return WeChat_UName;
		}

		public String getWeChat_Relation() {
			return WeChat_Relation;
		}

		public String getWeChat_ULogo() {
			return WeChat_ULogo;
		}

		public int getWeChat_PriceCount() {
			return WeChat_PriceCount;
		}

		public void setWeChat_PriceCount(int count) {
			WeChat_PriceCount = count;
		}

		public boolean isWeChat_PriceStatus() {
			return WeChat_PriceStatus;
		}

		public void setWeChat_PriceStatus(boolean status) {
			WeChat_PriceStatus = status;
		}

		public boolean isWeChat_NoticeRead() {
			return WeChat_NoticeRead;
		}

		public void setWeChat_NoticeRead(boolean read) {
			WeChat_NoticeRead = read;
		}

		public TagInfo getWeChat_Tag() {
			return WeChat_Tag;
		}

		public ArrayList<FriendCircleImageBean> getWeChat_Imgs() {
			return WeChat_Imgs;
		}

		public ArrayList<CommentInfo> getWeChat_CommentList() {
			return WeChat_CommentList;
		}

		/** The entry's topic tag; both fields are null when it has none. */
		public class TagInfo {
			private String Tag_Name;
			private String Tag_Color;

			public String getTag_Name() {
				return Tag_Name;
			}

			public String getTag_Color() {
				return Tag_Color;
			}
		}

		/** A picture of the entry (a video entry's cover), with the fields of WeChatImgInfo. */
		public class FriendCircleImageBean extends WeChatImgInfo {
		}

		/** A comment and who wrote it. */
		public class CommentInfo {
			/**
			 * Comment_Content and From_UInfo have setters, so a comment can be built locally and
			 * shown before a reload.
			 */
			private String Comment_Content;
			private UInfo From_UInfo;

			public String getComment_Content() {
				return Comment_Content;
			}

			public void setComment_Content(String content) {
				Comment_Content = content;
			}

			public UInfo getFrom_UInfo() {
				return From_UInfo;
			}

			public void setFrom_UInfo(UInfo info) {
				From_UInfo = info;
			}

			/**
			 * Holds only the writer's name, which the comment adapter prints before the text.
			 */
			public class UInfo {
				private String uname;

				public String getUname() {
					return uname;
				}

				public void setUname(String name) {
					uname = name;
				}
			}
		}
	}
}
