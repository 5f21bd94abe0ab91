package net.dalravo.mobile.ui.bean;

/** Holder of the class type of the school service. */
public class ClassData {

	/** A class of the kindergarten. */
	public static class Clazz {
	}
}
