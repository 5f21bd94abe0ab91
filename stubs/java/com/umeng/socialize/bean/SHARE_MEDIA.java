// Stand-in for Umeng social sharing (com.umeng.socialize). There is no share service here.
package com.umeng.socialize.bean;

/** The platforms a share can go to. */
public enum SHARE_MEDIA {
	/**
	 * Umeng's enum has more platforms, such as RENREN, DOUBAN, SMS and EMAIL.
	 */
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, TENCENT
}
