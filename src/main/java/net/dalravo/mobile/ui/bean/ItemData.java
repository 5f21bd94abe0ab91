/*
 * Holds one picker entry and lets it cross screens through a Parcel. writeToParcel and CREATOR
 * must keep the same field order, or values land in the wrong fields.
 */
package net.dalravo.mobile.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An entry of the receiver pickers: a person (Id, avatar Url, job TPos, ClassName) or a group of
 * receivers of a notice (typeId and typeValue, as NoticeType sends them).
 */
public class ItemData implements Parcelable {

	/**
	 * title is public and also has a setter; both reach the same field.
	 */
	public String title;
	private int typeId;
	private String typeValue;
	private String id;
	private String url;
	private String TPos;
	private String className;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getTypeValue() {
		return typeValue;
	}

	public void setTypeValue(String typeValue) {
		this.typeValue = typeValue;
	}

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getTPos() {
		return TPos;
	}

	public String getClassName() {
		return className;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes title, typeId, typeValue, id, url, TPos and className in that order; a new field must
	 * go at the same place here and in createFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeInt(typeId);
		dest.writeString(typeValue);
		dest.writeString(id);
		dest.writeString(url);
		dest.writeString(TPos);
		dest.writeString(className);
	}

	public static final Creator<ItemData> CREATOR = new Creator<ItemData>() {
		@Override
		public ItemData createFromParcel(Parcel source) {
			// Reads back in the write order; id, url, TPos and className have no setters, so a
			// Parcel is the only shown way to fill them.
			ItemData item = new ItemData();
			item.title = source.readString();
			item.typeId = source.readInt();
			item.typeValue = source.readString();
			item.id = source.readString();
			item.url = source.readString();
			item.TPos = source.readString();
			item.className = source.readString();
			return item;
		}

		@Override
		public ItemData[] newArray(int size) {
			return new ItemData[size];
		}
	};
}
