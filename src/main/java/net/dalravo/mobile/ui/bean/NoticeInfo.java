/*
 * Serializable notice record that adds read tracking to the notice fields: read and unread counts,
 * a read status, and the sender's person id, name, garden and sign. It has no logic beyond one
 * getter and one setter per field. The image list uses the same ImgInfo1 type as NoticeClassInfo,
 * and all field types are serializable, so the whole object, images included, serializes.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NoticeInfo implements Serializable {
	/**
	 * Every field carries a Notice_ prefix, and the accessors keep that prefix, as in
	 * getNotice_ID.
	 */
	private int Notice_ID;
	private String Notice_Title;
	private String Notice_Content;
	/**
	 * The creation time is a string; this class never parses or compares it.
	 */
	private String Notice_CreateTime;
	/**
	 * The sender is an int id here, with name, garden and sign stored separately as strings.
	 */
	private int Notice_SendPersonID;
	/**
	 * The read and unread counts are independent ints with default 0; nothing here keeps them
	 * consistent with each other or with Notice_ReadStatus.
	 */
	private int Notice_ReadCount;
	private int Notice_UnReadCount;
	/**
	 * The read status is a plain int, and this class defines no values for it.
	 */
	private int Notice_ReadStatus;
	private String Notice_SendName;
	private String Notice_SendGarden;
	private String Notice_SendSign;
	private String Notice_Range;
	/**
	 * getNotice_ImgList returns the list itself rather than a copy, and it is null until set.
	 */
	private ArrayList<ImgInfo1> Notice_ImgList;
	public int getNotice_ID() {
		return Notice_ID;
	}
	public void setNotice_ID(int notice_ID) {
		Notice_ID = notice_ID;
	}
	public String getNotice_Title() {
		return Notice_Title;
	}
	public void setNotice_Title(String notice_Title) {
		Notice_Title = notice_Title;
	}
	public String getNotice_Content() {
		return Notice_Content;
	}
	public void setNotice_Content(String notice_Content) {
		Notice_Content = notice_Content;
	}
	public String getNotice_CreateTime() {
		return Notice_CreateTime;
	}
	public void setNotice_CreateTime(String notice_CreateTime) {
		Notice_CreateTime = notice_CreateTime;
	}
	public int getNotice_SendPersonID() {
		return Notice_SendPersonID;
	}
	public void setNotice_SendPersonID(int notice_SendPersonID) {
		Notice_SendPersonID = notice_SendPersonID;
	}
	public int getNotice_ReadCount() {
		return Notice_ReadCount;
	}
	public void setNotice_ReadCount(int notice_ReadCount) {
		Notice_ReadCount = notice_ReadCount;
	}
	public int getNotice_UnReadCount() {
		return Notice_UnReadCount;
	}
	public void setNotice_UnReadCount(int notice_UnReadCount) {
		Notice_UnReadCount = notice_UnReadCount;
	}
	public int getNotice_ReadStatus() {
		return Notice_ReadStatus;
	}
	public void setNotice_ReadStatus(int notice_ReadStatus) {
		Notice_ReadStatus = notice_ReadStatus;
	}
	public String getNotice_SendName() {
		return Notice_SendName;
	}
	public void setNotice_SendName(String notice_SendName) {
		Notice_SendName = notice_SendName;
	}
	public String getNotice_SendGarden() {
		return Notice_SendGarden;
	}
	public void setNotice_SendGarden(String notice_SendGarden) {
		Notice_SendGarden = notice_SendGarden;
	}
	public String getNotice_SendSign() {
		return Notice_SendSign;
	}
	public void setNotice_SendSign(String notice_SendSign) {
		Notice_SendSign = notice_SendSign;
	}
	public String getNotice_Range() {
		return Notice_Range;
	}
	public void setNotice_Range(String notice_Range) {
		Notice_Range = notice_Range;
	}
	public ArrayList<ImgInfo1> getNotice_ImgList() {
		return Notice_ImgList;
	}
	public void setNotice_ImgList(ArrayList<ImgInfo1> notice_ImgList) {
		Notice_ImgList = notice_ImgList;
	}
	
}
