// Stand-in for Umeng social sharing (com.umeng.socialize). There is no share service here.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The platforms a share panel offers. The handlers added to the SDK are kept for the whole
 * process; the panel offers only platforms that have one.
 */
public class SocializeConfig {
	private static final Map<SHARE_MEDIA, UMSsoHandler> HANDLERS = new EnumMap<SHARE_MEDIA, UMSsoHandler>(SHARE_MEDIA.class);
	private List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();

	public static synchronized void addHandler(SHARE_MEDIA platform, UMSsoHandler handler) {
		HANDLERS.put(platform, handler);
	}

	public void setSsoHandler(UMSsoHandler handler) {
		handler.addToSocialSDK();
	}

	public void setPlatforms(SHARE_MEDIA... platforms) {
		this.platforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(platforms));
	}

	public List<SHARE_MEDIA> getOfferedPlatforms() {
		List<SHARE_MEDIA> offered = new ArrayList<SHARE_MEDIA>();
		synchronized (SocializeConfig.class) {
			for (SHARE_MEDIA platform : platforms) {
				if (HANDLERS.containsKey(platform)) {
					offered.add(platform);
				}
			}
		}
		return offered;
	}
}
