/*
 * Serializable image record with a URL, a file key and a creation time, all strings;
 * NoticeClassInfo and NoticeInfo keep lists of it.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;

public class ImgInfo1 implements Serializable{
	/**
	 * The fields are public as well as having accessors, so other code may read or write them
	 * directly.
	 */
	public String ImgUrl;
	public String ImgFileKey;
	public String ImgCreateTime;
	public String getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}
	public String getImgFileKey() {
		return ImgFileKey;
	}
	public void setImgFileKey(String imgFileKey) {
		ImgFileKey = imgFileKey;
	}
	public String getImgCreateTime() {
		return ImgCreateTime;
	}
	public void setImgCreateTime(String imgCreateTime) {
		ImgCreateTime = imgCreateTime;
	}
	
}
