/*
 * Uploads a list of local pictures strictly one at a time. Each end, whether success or failure,
 * starts the next, unless cancelled. Progress, each end and the final summary all reach the
 * caller's Handler, with arg1 pointing at the picture's cell. The ended method links the storage
 * callbacks back into uploadPicture, and the done list collects every uploaded URL across the
 * whole run.
 */
package net.dalravo.mobile.task;

import android.app.Activity;
import android.os.Handler;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.alibaba.sdk.android.oss.storage.TaskHandler;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import net.dalravo.mobile.ui.bean.ImgInfo;
import net.dalravo.mobile.utils.Utils;

/**
 * Uploads local pictures one after another to the bucket, under "kind/id/yyyyMM/uuid.ext". The
 * handler hears, with arg1 = the picture's place in the caller's grid (first + its index): what
 * 1002 (obj = Integer percent) while one goes up, 1001 (obj = Boolean result) when it ends; after
 * the last one 1003, then 1004 with obj = the ArrayList of ImgInfo of those that went up.
 */
public class UploadNewImageToAliService {

	private final int first;
	private final OSSBucket bucket;
	private final String kind;
	private final String id;
	private final Handler handler;
	private final ArrayList<String> paths;
	/**
	 * Collects the URLs of the successful uploads. The same list instance is sent in the 1004
	 * message.
	 */
	private final ArrayList<ImgInfo> done = new ArrayList<ImgInfo>();
	private TaskHandler mUploadHandler;
	/**
	 * True from the start of the first picture until the run ends or a cancel takes effect.
	 */
	private boolean mIsUploadIng;
	private boolean cancelled;

	public UploadNewImageToAliService(Activity activity, int first, OSSBucket bucket, String kind, String id,
			Handler handler, ArrayList<String> paths) {
		this.first = first;
		this.bucket = bucket;
		this.kind = kind;
		this.id = id;
		this.handler = handler;
		this.paths = paths;
	}

	/** Uploads the picture at index, then the ones after it. */
	public void uploadPicture(final int index) {
		// Past the last index, both closing messages carry the last picture's cell. For example,
		// first 3 with three paths ends at index 3, giving arg1 5. An empty list gives first - 1.
		if (index >= paths.size()) {
			mIsUploadIng = false;
			handler.sendMessage(handler.obtainMessage(1003, first + index - 1, 0));
			handler.sendMessage(handler.obtainMessage(1004, first + index - 1, 0, done));
			return;
		}
		mIsUploadIng = true;
		// The extension is reused both for the stored key and for the content type.
		String ext = Utils.getPreFix(paths.get(index));
		final OSSFile file = new OSSFile(bucket, kind + "/" + id + "/" + new SimpleDateFormat("yyyyMM").format(new Date())
				+ "/" + UUID.randomUUID() + "." + ext);
		try {
			// "jpg" is sent as image/jpeg. Other extensions go straight into the type.
			file.setUploadFilePath(paths.get(index), "image/" + ("jpg".equalsIgnoreCase(ext) ? "jpeg" : ext));
		} catch (FileNotFoundException e) {
			ended(index, null);
			return;
		}
		// The storage client is asked to verify the upload's MD5 checksum.
		file.enableUploadCheckMd5sum();
		mUploadHandler = file.uploadInBackground(new SaveCallback() {
			@Override
			public void onProgress(String objectKey, int byteCount, int totalSize) {
				// Integer percent. For example, 512 of 2048 bytes gives 25.
				handler.sendMessage(handler.obtainMessage(1002, first + index, 0, byteCount * 100 / totalSize));
			}

			@Override
			public void onFailure(String objectKey, OSSException ossException) {
				ended(index, null);
			}

			@Override
			public void onSuccess(String objectKey) {
				ended(index, file.getResourceURL());
			}
		});
	}

	/** One picture ended (url null when it failed): report it and go on, unless cancelled. */
	private void ended(int index, String url) {
		// Only successes are added to done; a failed picture is reported with false and skipped.
		if (url != null) {
			ImgInfo info = new ImgInfo();
			info.setFilePath(url);
			done.add(info);
		}
		handler.sendMessage(handler.obtainMessage(1001, first + index, 0, url != null));
		// After a cancel the chain stops without sending 1003 or 1004, so callers must not wait
		// for them.
		if (cancelled) {
			mIsUploadIng = false;
		} else {
			uploadPicture(index + 1);
		}
	}

	public boolean ismIsUploadIng() {
		return mIsUploadIng;
	}

	/** The running upload; cancelling it stops the pictures after it too. */
	public TaskHandler getmUploadHandler() {
		// Returns null before any upload has started. The wrapper reads mUploadHandler when cancel
		// is called, so it stops whichever upload is running at that moment.
		return mUploadHandler == null ? null : new TaskHandler() {
			@Override
			public void cancel() {
				cancelled = true;
				mUploadHandler.cancel();
			}
		};
	}
}
