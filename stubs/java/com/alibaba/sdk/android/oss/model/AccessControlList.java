// Stand-in for the Alibaba OSS 1.x SDK's AccessControlList.
package com.alibaba.sdk.android.oss.model;

public enum AccessControlList {
	PRIVATE, PUBLIC_READ
}
