// Stand-in for Umeng social sharing (com.umeng.socialize). There is no share service here.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class TencentWBSsoHandler extends UMSsoHandler {

	@Override
	protected SHARE_MEDIA getPlatform() {
		return SHARE_MEDIA.TENCENT;
	}
}
