// Stand-in for Umeng social sharing (com.umeng.socialize). There is no share service here.
package com.umeng.socialize.weixin.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

/** The WeChat handler: chat, or the Moments feed after setToCircle(true). */
public class UMWXHandler extends UMSsoHandler {
	private boolean toCircle;
	public String title;

	/**
	 * Ignores its arguments; Umeng's handler registers this app id with WeChat.
	 */
	public UMWXHandler(Activity activity, String appId, String appSecret) {
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	protected SHARE_MEDIA getPlatform() {
		return toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
	}
}
