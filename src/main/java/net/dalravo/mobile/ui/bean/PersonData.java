/*
 * Wraps Person, whose only field, Logo, is read through getLogo and has no setter.
 */
package net.dalravo.mobile.ui.bean;

/** Holder of the person type of the user service. */
public class PersonData {

	/** A person's public details; Logo is the avatar address. */
	public static class Person {
		private String Logo;

		public String getLogo() {
			return Logo;
		}
	}
}
