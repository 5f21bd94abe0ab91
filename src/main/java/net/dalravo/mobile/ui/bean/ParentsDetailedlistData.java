/*
 * Holds the parent's account reply. Success and Result give the outcome, and Data gives the parent
 * and a list of children, each with school, class, relation and the services opened for it. Every
 * class is Serializable, so the whole tree can be passed between screens or written out in one go.
 * The children and their fields have setters, so a caller can change the stored copy before saving
 * it again.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of the account service about the logged-in parent (keys Success, Result, Data), also
 * kept in the preferences as JSON. Data holds the parent and the children bound to it.
 */
public class ParentsDetailedlistData implements Serializable {

	private boolean Success;
	private String Result;
	/**
	 * getData returns this same object, so changes made through its setters show in this reply
	 * too.
	 */
	private ChildrenInfoListData Data;

	public boolean isSuccess() {
		return Success;
	}

	public String getResult() {
		return Result;
	}

	public ChildrenInfoListData getData() {
		return Data;
	}

	/** The parent account. */
	public static class ChildrenInfoListData implements Serializable {
		private int Id;
		private String Name;
		private String NickName;
		private String Img;
		private String Birth;
		private String Loction;
		private String Tel;
		private String Account;
		/**
		 * The only field of the parent with a setter; setChildren replaces the whole list.
		 */
		private ArrayList<ChildrenInfoItem> Children;

		public int getId() {
			return Id;
		}

		public String getName() {
			return Name;
		}

		public String getNickName() {
			return NickName;
		}

		public String getImg() {
			return Img;
		}

		public String getBirth() {
			return Birth;
		}

		public String getLoction() {
			return Loction;
		}

		public String getTel() {
			return Tel;
		}

		public String getAccount() {
			return Account;
		}

		public ArrayList<ChildrenInfoItem> getChildren() {
			return Children;
		}

		public void setChildren(ArrayList<ChildrenInfoItem> children) {
			Children = children;
		}
	}

	/** One child of the parent, with its kindergarten and class. */
	public static class ChildrenInfoItem implements Serializable {
		/**
		 * Unlike the parent type, every field here has a getter and a setter, so a child entry can
		 * be rebuilt or edited field by field.
		 */
		private int Id;
		private String Name;
		private String Username;
		private String Img;
		private String Sex;
		private String Birth;
		/**
		 * SchoolId, ClassId, Gradeid and Memberid are text while Id is an int; compare them as
		 * strings.
		 */
		private String SchoolId;
		private String SchoolName;
		private String ClassId;
		private String ClassName;
		private String Gradeid;
		private String Memberid;
		/**
		 * RelationCode and RelationName are a pair of strings, and nothing here keeps them in
		 * step.
		 */
		private String RelationCode;
		private String RelationName;
		/**
		 * IsMain is an int, not a boolean; this class gives its values no meaning.
		 */
		private int IsMain;
		/**
		 * Null until set or filled, so check it before looking for a scode in it.
		 */
		private ArrayList<ApplistItem> Applists;

		public int getId() {
			return Id;
		}

		public void setId(int id) {
			Id = id;
		}

		public String getName() {
			return Name;
		}

		public void setName(String name) {
			Name = name;
		}

		public String getUsername() {
			return Username;
		}

		public void setUsername(String username) {
			Username = username;
		}

		public String getImg() {
			return Img;
		}

		public void setImg(String img) {
			Img = img;
		}

		public String getSex() {
			return Sex;
		}

		public void setSex(String sex) {
			Sex = sex;
		}

		public String getBirth() {
			return Birth;
		}

		public void setBirth(String birth) {
			Birth = birth;
		}

		public String getSchoolId() {
			return SchoolId;
		}

		public void setSchoolId(String schoolId) {
			SchoolId = schoolId;
		}

		public String getSchoolName() {
			return SchoolName;
		}

		public void setSchoolName(String schoolName) {
			SchoolName = schoolName;
		}

		public String getClassId() {
			return ClassId;
		}

		public void setClassId(String classId) {
			ClassId = classId;
		}

		public String getClassName() {
			return ClassName;
		}

		public void setClassName(String className) {
			ClassName = className;
		}

		public String getGradeid() {
			return Gradeid;
		}

		public void setGradeid(String gradeid) {
			Gradeid = gradeid;
		}

		public String getMemberid() {
			return Memberid;
		}

		public void setMemberid(String memberid) {
			Memberid = memberid;
		}

		public String getRelationCode() {
			return RelationCode;
		}

		public void setRelationCode(String relationCode) {
			RelationCode = relationCode;
		}

		public String getRelationName() {
			return RelationName;
		}

		public void setRelationName(String relationName) {
			RelationName = relationName;
		}

		public int getIsMain() {
			return IsMain;
		}

		public void setIsMain(int isMain) {
			IsMain = isMain;
		}

		public ArrayList<ApplistItem> getApplists() {
			return Applists;
		}

		public void setApplists(ArrayList<ApplistItem> applists) {
			Applists = applists;
		}

		/** A service opened for the child; scode names it (e.g. "show_growf"). */
		public static class ApplistItem implements Serializable {
			/**
			 * scode is only read; the class has no setter for it.
			 */
			private String scode;

			public String getScode() {
				return scode;
			}
		}
	}
}
