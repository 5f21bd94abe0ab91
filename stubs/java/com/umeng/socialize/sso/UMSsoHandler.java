// Stand-in for Umeng social sharing (com.umeng.socialize). There is no share service here.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

/** A platform's sign-in handler; once added to the SDK, share panels offer its platform. */
public abstract class UMSsoHandler {
	public String targetUrl;

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void addToSocialSDK() {
		SocializeConfig.addHandler(getPlatform(), this);
	}

	protected abstract SHARE_MEDIA getPlatform();
}
