/*
 * Uploads a single picture to a fresh random key and posts exactly one 1001 message when it ends.
 * Nothing is retried, and progress is not reported.
 */
package net.dalravo.mobile.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;

import java.io.FileNotFoundException;
import java.util.UUID;

import net.dalravo.mobile.utils.Utils;

/**
 * Uploads one picture (an avatar or an album cover) to the bucket under a new key,
 * "avatar/[user/]uuid.ext". The end is posted to the handler as what 1001, arg1 = index, data
 * {result: boolean, url_avatar: the picture's URL when result is true}.
 */
public class uploadAvatar {

	private final OSSBucket bucket;
	private final int index;
	private final String path;
	private final String user;
	private final Handler handler;

	public uploadAvatar(OSSBucket bucket, int index, String path, String user, Handler handler) {
		this.bucket = bucket;
		this.index = index;
		this.path = path;
		this.user = user;
		this.handler = handler;
	}

	public void uploadPictureTask() {
		String ext = Utils.getPreFix(path);
		// With user "42" and a png the key is "avatar/42/<uuid>.png". A null user drops that
		// segment.
		final OSSFile file = new OSSFile(bucket, "avatar/" + (user == null ? "" : user + "/")
				+ UUID.randomUUID() + "." + ext);
		try {
			// The extension becomes the content type as it is, so a "jpg" file is sent as
			// image/jpg.
			file.setUploadFilePath(path, "image/" + ext);
		} catch (FileNotFoundException e) {
			report(false, null);
			return;
		}
		// The result arrives on the storage client's callback, and report hands it to the handler
		// rather than touching any views.
		file.uploadInBackground(new SaveCallback() {
			@Override
			public void onProgress(String objectKey, int byteCount, int totalSize) {
			}

			@Override
			public void onFailure(String objectKey, OSSException ossException) {
				report(false, null);
			}

			@Override
			public void onSuccess(String objectKey) {
				report(true, file.getResourceURL());
			}
		});
	}

	private void report(boolean result, String url) {
		// arg1 carries the caller's index so it can tell which picture finished. On failure
		// url_avatar holds null.
		Message msg = handler.obtainMessage(1001);
		msg.arg1 = index;
		Bundle data = new Bundle();
		data.putBoolean("result", result);
		data.putString("url_avatar", url);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
