/*
 * Only a namespace for DepartmentList, which pairs a department's numeric DepartmentID with its
 * DepartmentName through two getters.
 */
package net.dalravo.mobile.ui.bean;

/** Holder of the department type of the school service. */
public class DepartmentListData {

	/** A department of the kindergarten's staff. */
	public static class DepartmentList {
		private int DepartmentID;
		private String DepartmentName;

		public int getDepartmentID() {
			return DepartmentID;
		}

		public String getDepartmentName() {
			return DepartmentName;
		}
	}
}
