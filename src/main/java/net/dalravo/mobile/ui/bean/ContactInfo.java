/*
 * Both lists must stay equal in length and in step, so that index 0 of each belongs to the same
 * group. The getters return the stored lists themselves, so changes through them change this
 * object.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/**
 * Address book of one kindergarten: its groups (classes and staff) and, at the same index, the
 * members of each group.
 */
public class ContactInfo {

	private String gardenName;
	private ArrayList<ContactUserItem> classNames;
	private ArrayList<ArrayList<ContactUserItem>> contacArrayLists;

	public String getGardenName() {
		return gardenName;
	}

	public ArrayList<ContactUserItem> getClassNames() {
		return classNames;
	}

	public ArrayList<ArrayList<ContactUserItem>> getContacArrayLists() {
		return contacArrayLists;
	}
}
