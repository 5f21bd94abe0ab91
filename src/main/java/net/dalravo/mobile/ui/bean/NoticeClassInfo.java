/*
 * Serializable notice record holding an id, title, content, time string, sender name, logo, id and
 * sign, class name, range and a list of ImgInfo1 images. Each field is private and reached only
 * through its own getter and setter. ArrayList and ImgInfo1 are both serializable, so the whole
 * record, images included, can be written with Java serialization.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NoticeClassInfo implements Serializable{
	/**
	 * NoticeId and SendId are ints, while DateTime is kept as a string, so no date parsing happens
	 * in this class.
	 */
	private int NoticeId;
	private String Title;
	private String Content;
	private String DateTime;
	private String SendName;
	private String SendLogo;
	private String ClassName;
	private int SendId;
	private String SendSign;
	/**
	 * getNotice_ImgList returns this list itself rather than a copy, and it is null until it is
	 * set.
	 */
	private ArrayList<ImgInfo1> Notice_ImgList;
	/**
	 * Range is a free string; nothing here checks its value.
	 */
	private String Range;
	public int getNoticeId() {
		return NoticeId;
	}
	public void setNoticeId(int noticeId) {
		NoticeId = noticeId;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getDateTime() {
		return DateTime;
	}
	public void setDateTime(String dateTime) {
		DateTime = dateTime;
	}
	public String getSendName() {
		return SendName;
	}
	public void setSendName(String sendName) {
		SendName = sendName;
	}
	public String getSendLogo() {
		return SendLogo;
	}
	public void setSendLogo(String sendLogo) {
		SendLogo = sendLogo;
	}
	public String getClassName() {
		return ClassName;
	}
	public void setClassName(String className) {
		ClassName = className;
	}
	public int getSendId() {
		return SendId;
	}
	public void setSendId(int sendId) {
		SendId = sendId;
	}
	public String getSendSign() {
		return SendSign;
	}
	public void setSendSign(String sendSign) {
		SendSign = sendSign;
	}
	public ArrayList<ImgInfo1> getNotice_ImgList() {
		return Notice_ImgList;
	}
	public void setNotice_ImgList(ArrayList<ImgInfo1> notice_ImgList) {
		Notice_ImgList = notice_ImgList;
	}
	public String getRange() {
		return Range;
	}
	public void setRange(String range) {
		Range = range;
	}
	
}
