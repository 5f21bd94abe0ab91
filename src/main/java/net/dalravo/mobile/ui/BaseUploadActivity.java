/*
 * Configures the storage client's global defaults once, in a static block when the class is first
 * loaded, for every uploading screen. Each screen then binds the client to the application context
 * and builds the bucket in onCreate, so subclasses must call super.onCreate before using
 * mSampleBucket.
 */
package net.dalravo.mobile.ui;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.util.OSSToolKit;

/**
 * Base of the screens that upload pictures: sets up the storage client and gives them the bucket
 * "cloud-files" in mSampleBucket.
 */
public abstract class BaseUploadActivity extends Activity {

	static {
		OSSClient.setGlobalDefaultTokenGenerator(new TokenGenerator() {
			@Override
			public String generateToken(String httpMethod, String md5, String type, String date,
					String ossHeaders, String resource) {
				// The text to sign is method, MD5, type and date, each followed by a newline, then
				// the headers joined directly to the resource.
				String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date + "\n" + ossHeaders + resource;
				return OSSToolKit.generateToken("YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET", content);
			}
		});
		OSSClient.setGlobalDefaultHostId("oss-cn-hangzhou.aliyuncs.com");
		// Private is only the global default; the bucket below overrides it with public read,
		// which lets the returned resource URLs be opened.
		OSSClient.setGlobalDefaultACL(AccessControlList.PRIVATE);
	}

	protected OSSBucket mSampleBucket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context is passed so the client does not hold on to this activity.
		OSSClient.setApplicationContext(getApplicationContext());
		mSampleBucket = new OSSBucket("cloud-files");
		mSampleBucket.setBucketACL(AccessControlList.PUBLIC_READ);
	}
}
