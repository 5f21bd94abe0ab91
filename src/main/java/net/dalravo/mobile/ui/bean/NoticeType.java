/*
 * Has setters only: a caller fills TypeID and TypeValue and the object is then turned into text.
 */
package net.dalravo.mobile.ui.bean;

/** One receiver group of a notice, sent as JSON in SendObjects: its kind and its value (an id). */
public class NoticeType {

	private int TypeID;
	private String TypeValue;

	public void setTypeID(int typeID) {
		TypeID = typeID;
	}

	public void setTypeValue(String typeValue) {
		TypeValue = typeValue;
	}
}
