/*
 * Four account kinds, chosen by name.
 */
package net.dalravo.mobile.ui.bean;

/** Kind of account, from the job text of the login. */
public enum Role {
	SCHOOL, TEACHER, STUDENT, HEALTHCARE;

	/** The role named by text (any case); STUDENT, the parent's child account, when none matches. */
	public static Role fromString(String text) {
		// Case is ignored, so "teacher" gives TEACHER; null matches nothing and gives STUDENT.
		for (Role role : values()) {
			if (role.name().equalsIgnoreCase(text)) {
				return role;
			}
		}
		return STUDENT;
	}
}
