/*
 * A read-only row whose capitalised field names mirror the reply's keys; the int fields read 0
 * when they are not set.
 */
package net.dalravo.mobile.model;

/** A class and its grade. */
public class TopicClasses {

	private int ClassID;
	private String ClassName;
	private int GradeNum;

	public int getClassID() {
		return ClassID;
	}

	public String getClassName() {
		return ClassName;
	}

	public int getGradeNum() {
		return GradeNum;
	}
}
