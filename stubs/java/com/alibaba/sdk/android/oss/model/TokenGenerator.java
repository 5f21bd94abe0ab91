// Stand-in for the Alibaba OSS 1.x SDK's TokenGenerator: makes the Authorization value of a request
// from its method, Content-MD5, Content-Type, Date, OSS headers and resource (/bucket/key).
package com.alibaba.sdk.android.oss.model;

public interface TokenGenerator {

	String generateToken(String httpMethod, String md5, String type, String date,
			String ossHeaders, String resource);
}
