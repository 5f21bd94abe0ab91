/*
 * Serializable holder of one offered version, built from a parsed answer or from stored
 * preferences; its fields are public, mutable and may be null.
 */
package net.dalravo.mobile.autoupdate;

import java.io.Serializable;

/**
 * 服务器上的最新版本: 版本名, 更新说明, 安装包地址
 */
public class Version implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public String feature;
	public String targetUrl;

	public Version(String name, String feature, String targetUrl) {
		this.name = name;
		this.feature = feature;
		this.targetUrl = targetUrl;
	}
}
