// Stand-in for the Alibaba OSS 1.x SDK's OSSBucket: names the bucket that OSSFile uploads to.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.model.AccessControlList;

public class OSSBucket {

	final String name;

	public OSSBucket(String name) {
		this.name = name;
	}

	public void setBucketACL(AccessControlList acl) {
		// The storage stand-in keeps no permissions.
	}
}
