/*
 * Narrows the general uploader to a kindergarten user by building its id path segment from the
 * garden and the user.
 */
package net.dalravo.mobile.task;

import android.app.Activity;
import android.os.Handler;

import com.alibaba.sdk.android.oss.storage.OSSBucket;

import java.util.ArrayList;

/**
 * Uploads a kindergarten user's pictures as UploadNewImageToAliService does, under
 * "kind/gardenId/userId/yyyyMM/uuid.ext".
 */
public class UploadImgToAliService extends UploadNewImageToAliService {

	public UploadImgToAliService(Activity activity, int first, OSSBucket bucket, String gardenId, String kind,
			String userId, Handler handler, ArrayList<String> paths) {
		// This constructor takes gardenId before kind, unlike the parent. For example, garden "5",
		// user "9" and kind "photo" give keys like "photo/5/9/<month>/<uuid>.jpg".
		super(activity, first, bucket, kind, gardenId + "/" + userId, handler, paths);
	}
}
