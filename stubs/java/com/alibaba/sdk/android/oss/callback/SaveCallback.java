// Stand-in for the Alibaba OSS 1.x SDK's SaveCallback: told, on the upload's own background thread,
// of an upload's progress and end.
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.model.OSSException;

public abstract class SaveCallback {

	public abstract void onProgress(String objectKey, int byteCount, int totalSize);

	public abstract void onFailure(String objectKey, OSSException ossException);

	public abstract void onSuccess(String objectKey);
}
