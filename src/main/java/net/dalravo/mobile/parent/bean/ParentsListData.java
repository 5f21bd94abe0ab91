/*
 * Carries only the Success flag. ParentsInfo is a separate read-only row type that the caller
 * fills from the Data array.
 */
package net.dalravo.mobile.parent.bean;

/** Reply of Sga.PublicUser.GetParentByChild; the caller reads the Data array as ParentsInfo. */
public class ParentsListData {

	private boolean Success;

	public boolean isSuccess() {
		return Success;
	}

	/** One parent bound to the child; IsMain is 1 for the main parent. */
	public static class ParentsInfo {
		private int Id;
		private String Name;
		private String NickName;
		private String Img;
		private int IsMain;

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

		public int getIsMain() {
			return IsMain;
		}
	}
}
