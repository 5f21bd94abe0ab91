// Stand-in for Umeng social sharing (com.umeng.socialize). There is no share service here.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.BaseShareContent;

/** What one UMSocialService shares: its descriptor and the content set last. */
public class SocializeEntity {
	public final String descriptor;
	public BaseShareContent shareContent;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
