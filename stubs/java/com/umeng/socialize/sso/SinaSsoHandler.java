// Stand-in for Umeng social sharing (com.umeng.socialize). There is no share service here.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SinaSsoHandler extends UMSsoHandler {

	public SinaSsoHandler() {
	}

	public SinaSsoHandler(Activity activity) {
	}

	@Override
	protected SHARE_MEDIA getPlatform() {
		return SHARE_MEDIA.SINA;
	}
}
