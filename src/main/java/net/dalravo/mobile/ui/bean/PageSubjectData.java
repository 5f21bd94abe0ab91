/*
 * Wraps PageSubject, which is Serializable so it can travel in an Intent; it carries only
 * subjectName.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;

/** Holder of the page subject type. */
public class PageSubjectData {

	/** A subject of the page contents, handed to its screen. */
	public static class PageSubject implements Serializable {
		private String subjectName;

		public String getSubjectName() {
			return subjectName;
		}
	}
}
