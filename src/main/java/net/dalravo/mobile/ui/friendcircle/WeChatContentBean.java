/*
 * Carries the result of publishing a post: an error code and message, the posted text and its
 * uploaded images. Each field is a plain value behind a getter and setter, and setImgs keeps the
 * given list itself rather than a copy.
 */
package net.dalravo.mobile.ui.friendcircle;

import java.io.Serializable;
import java.util.ArrayList;

public class WeChatContentBean implements Serializable {

	/**
	 * Java serialization compares this value when reading, so changing it makes earlier serialized
	 * instances fail to load.
	 */
	private static final long serialVersionUID = 908930189617406365L;
	/** 错误代码 */
	private int ErrorCode;
	/** 错误信息 */
	private String ErrorInfo;
	/** 发布的内容 */
	private String WeChatContent;
	/** 上传的图片 */
	private ArrayList<FriendCircleBean.FriendCircleInfoBean.FriendCircleImageBean> imgs;
	
	public int getErrorCode() {
		return ErrorCode;
	}
	public void setErrorCode(int errorCode) {
		ErrorCode = errorCode;
	}
	public String getErrorInfo() {
		return ErrorInfo;
	}
	public void setErrorInfo(String errorInfo) {
		ErrorInfo = errorInfo;
	}
	public String getWeChatContent() {
		return WeChatContent;
	}
	public void setWeChatContent(String weChatContent) {
		WeChatContent = weChatContent;
	}
	public ArrayList<FriendCircleBean.FriendCircleInfoBean.FriendCircleImageBean> getImgs() {
		return imgs;
	}
	public void setImgs(ArrayList<FriendCircleBean.FriendCircleInfoBean.FriendCircleImageBean> imgs) {
		this.imgs = imgs;
	}
	
}
