/*
 * One address-book row, used for both group rows and member rows. Group rows use kind, className
 * and sutdentNum; member rows use contactId, contactName, the avatar address, memberId, TMobile
 * and TPos. All are read-only through getters.
 */
package net.dalravo.mobile.ui.bean;

/**
 * A group or a member of an address book. kind tells the group kind (3 = the kindergarten's
 * staff); sutdentNum is the number of pupils of a class group.
 */
public class ContactUserItem {

	private int kind;
	private String className;
	private int sutdentNum;
	private String contactId;
	private String contactName;
	private String contactAvatarUrl;
	private String memberId;
	private String TMobile;
	private String TPos;

	public int getKind() {
		return kind;
	}

	public String getClassName() {
		return className;
	}

	public int getSutdentNum() {
		return sutdentNum;
	}

	public String getContactId() {
		return contactId;
	}

	public String getContactName() {
		return contactName;
	}

	public String getContactAvatarUrl() {
		return contactAvatarUrl;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getTMobile() {
		return TMobile;
	}

	public String getTPos() {
		return TPos;
	}
}
