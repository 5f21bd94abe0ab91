/*
 * Carries one contact between screens as a Parcelable. writeToParcel writes the six fields in a
 * fixed order, and CREATOR reads them back in that same order into a new instance, so a new field
 * must go in at the same place in both. avatarUrl, memberId and TMobile have setters only and come
 * back only through parceling.
 */
package net.dalravo.mobile.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A contact handed between screens: who it is, its avatar, job and phone. */
public class ContactInfoParcelable implements Parcelable {

	private int userId;
	private String contactName;
	private String avatarUrl;
	private String memberId;
	private String TMobile;
	private String TPos;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setTMobile(String tMobile) {
		TMobile = tMobile;
	}

	public String getTPos() {
		return TPos;
	}

	public void setTPos(String tPos) {
		TPos = tPos;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// userId goes first as an int and the five strings follow it; a null string keeps its null
		// through writeString and readString.
		dest.writeInt(userId);
		dest.writeString(contactName);
		dest.writeString(avatarUrl);
		dest.writeString(memberId);
		dest.writeString(TMobile);
		dest.writeString(TPos);
	}

	/**
	 * Android looks up CREATOR by this name when unparceling, so it must stay public, static and
	 * final.
	 */
	public static final Creator<ContactInfoParcelable> CREATOR = new Creator<ContactInfoParcelable>() {
		@Override
		public ContactInfoParcelable createFromParcel(Parcel source) {
			ContactInfoParcelable info = new ContactInfoParcelable();
			info.userId = source.readInt();
			info.contactName = source.readString();
			info.avatarUrl = source.readString();
			info.memberId = source.readString();
			info.TMobile = source.readString();
			info.TPos = source.readString();
			return info;
		}

		@Override
		public ContactInfoParcelable[] newArray(int size) {
			// Backs Parcel's reading of typed arrays; size is the element count.
			return new ContactInfoParcelable[size];
		}
	};
}
