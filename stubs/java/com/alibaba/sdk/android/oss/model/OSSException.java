// Stand-in for the Alibaba OSS 1.x SDK's OSSException: a failed or cancelled upload.
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {

	public OSSException(String message) {
		super(message);
	}

	public OSSException(Throwable cause) {
		super(cause);
	}
}
