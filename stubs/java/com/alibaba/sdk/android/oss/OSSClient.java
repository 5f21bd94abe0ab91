// Stand-in for the Alibaba OSS 1.x SDK's OSSClient: the process-wide settings that every
// OSSBucket and OSSFile use.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.TokenGenerator;

public class OSSClient {

	private static TokenGenerator tokenGenerator;
	private static String hostId;

	/** Signs every request: its answer is sent as the Authorization header. */
	public static void setGlobalDefaultTokenGenerator(TokenGenerator generator) {
		tokenGenerator = generator;
	}

	/** Objects live at http://&lt;bucket&gt;.&lt;hostId&gt;/&lt;key&gt;. */
	public static void setGlobalDefaultHostId(String host) {
		hostId = host;
	}

	public static void setGlobalDefaultACL(AccessControlList acl) {
		// The storage stand-in keeps no permissions.
	}

	public static void setApplicationContext(Context context) {
		// Uploads need no context in the stand-in.
	}

	public static TokenGenerator getGlobalDefaultTokenGenerator() {
		return tokenGenerator;
	}

	public static String getGlobalDefaultHostId() {
		return hostId;
	}
}
