// Stand-in for the Alibaba OSS 1.x SDK's TaskHandler: stops a running background upload, which then
// ends in SaveCallback.onFailure.
package com.alibaba.sdk.android.oss.storage;

public class TaskHandler {

	volatile boolean cancelled;

	public void cancel() {
		cancelled = true;
	}
}
