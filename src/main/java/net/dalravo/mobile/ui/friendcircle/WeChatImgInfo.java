/*
 * Holds one media record attached to a chat post: its ids, address, file key, creation time,
 * source type, status and, for videos, a preview image. It is a Serializable value object with a
 * getter and setter for each field and no logic of its own.
 */
package net.dalravo.mobile.ui.friendcircle;

import java.io.Serializable;

public class WeChatImgInfo implements Serializable{
	
	/**
	 * Java serialization compares this value when reading, so changing it rejects earlier
	 * serialized copies.
	 */
	private static final long serialVersionUID = -6771921759597747525L;
	
	/** 微聊ID*/
	private int WeChat_Id;
	/** 资源ID*/
	private int WeChat_ImgId;
	/** 资源地址*/
	private String WeChat_ImgUrl;
	/** 文件Key*/
	private String WeChat_Filekey;
	/** 创建时间*/
	private String WeChat_ImgCreateTime;
	/** 来源类型*/
	private int WeChat_ImgType;
	/** 状态*/
	private int WeChat_ImgStatus;
	/** 视频预览图 */
	private String WeChat_VideoImg;
	
	public int getWeChat_Id() {
		return WeChat_Id;
	}
	public void setWeChat_Id(int weChat_Id) {
		WeChat_Id = weChat_Id;
	}
	public int getWeChat_ImgId() {
		return WeChat_ImgId;
	}
	public void setWeChat_ImgId(int weChat_ImgId) {
		WeChat_ImgId = weChat_ImgId;
	}
	public String getWeChat_ImgUrl() {
		return WeChat_ImgUrl;
	}
	public void setWeChat_ImgUrl(String weChat_ImgUrl) {
		WeChat_ImgUrl = weChat_ImgUrl;
	}
	public String getWeChat_Filekey() {
		return WeChat_Filekey;
	}
	
	public void setWeChat_Filekey(String weChat_Filekey) {
		WeChat_Filekey = weChat_Filekey;
	}
	
	/**
	 * The creation time is stored and returned as text and is never parsed.
	 */
	public String getWeChat_ImgCreateTime() {
		return WeChat_ImgCreateTime;
	}
	public void setWeChat_ImgCreateTime(String weChat_ImgCreateTime) {
		WeChat_ImgCreateTime = weChat_ImgCreateTime;
	}
	public int getWeChat_ImgType() {
		return WeChat_ImgType;
	}
	public void setWeChat_ImgType(int weChat_ImgType) {
		WeChat_ImgType = weChat_ImgType;
	}
	public int getWeChat_ImgStatus() {
		return WeChat_ImgStatus;
	}
	public void setWeChat_ImgStatus(int weChat_ImgStatus) {
		WeChat_ImgStatus = weChat_ImgStatus;
	}
	public String getWeChat_VideoImg() {
		return WeChat_VideoImg;
	}
	public void setWeChat_VideoImg(String weChat_VideoImg) {
		WeChat_VideoImg = weChat_VideoImg;
	}
	/**
	 * Static accessor for the serialization version constant; it reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
