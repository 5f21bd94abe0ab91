/*
 * Lets the user pick a video for a video topic, uploads it to OSS storage and then submits the
 * answer. The add-video row opens a content picker, and onActivityResult stores the picked file's
 * path in mVideoPath. Upload reads that path to choose between sending the description alone and
 * uploading first. mIsUploadIng is set while the background upload runs, and both upload callbacks
 * clear it on the main thread before fill() runs or the failure toast shows. When the topic
 * already has content, the TEXT of its first entry is played as the video address.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.googlecode.androidannotations.annotations.EFragment;

import java.io.FileNotFoundException;
import java.util.UUID;

import net.obdevex.parent.R;
import net.dalravo.mobile.task.FillTopicImageTask;
import net.dalravo.mobile.utils.PhotoGetPathUtil;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.widget.CustomProgressDialog;

/**
 * The form of a video topic: a video picked on the phone and its description. Upload() sends the
 * video to storage, then the answer; the answer's video plays from its row.
 */
@EFragment(R.layout.teacher_look)
public class TopicVideoFragment extends TopicBaseFragmemt {

	/**
	 * Request code that onActivityResult checks to recognise the picker's result.
	 */
	private static final int PICK_VIDEO = 10005;

	protected LinearLayout mVideoInfoLayout;
	protected RelativeLayout mPlayVideoLayout;
	protected LinearLayout mAddVideoLayout;
	protected ImageView mVideoIcon;
	protected LinearLayout mWonderfulVideoLayout;
	/**
	 * Local path of the picked video; it is null until a pick succeeds, and Upload treats null as
	 * meaning there is no new video.
	 */
	private String mVideoPath;
	/**
	 * Set true just before the upload starts and false in either callback; Upload returns at once
	 * while it is true, so a second tap does not start a parallel upload.
	 */
	private boolean mIsUploadIng;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTopic();
		mPictureLayout.setVisibility(View.GONE);
		mWonderfulVideoLayout.setVisibility(View.VISIBLE);
		mAddVideoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), PICK_VIDEO);
			}
		});
		// The play row appears only when an earlier answer exists, and it plays the first content
		// entry's TEXT as the video address.
		if (mTopicInfo.getContentList() != null && !mTopicInfo.getContentList().isEmpty()) {
			final String url = mTopicInfo.getContentList().get(0).getTEXT();
			mPlayVideoLayout.setVisibility(View.VISIBLE);
			mPlayVideoLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*"));
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a null intent leaves mVideoPath unchanged.
		if (requestCode == PICK_VIDEO && resultCode == Activity.RESULT_OK && data != null) {
			mVideoPath = PhotoGetPathUtil.getPath(getActivity(), data.getData());
			mVideoInfoLayout.setVisibility(View.VISIBLE);
		}
	}

	public boolean ismIsUploadIng() {
		return mIsUploadIng;
	}

	public void showDialog() {
		CustomProgressDialog.startProgressDialog(mActivity, "正在上传...");
	}

	/** Sends the answer: the new video when one is picked (uploaded first), and the description. */
	public void Upload() {
		if (!hasStudents() || mIsUploadIng) {
			return;
		}
		final String text = mDesEdit.getText().toString().trim();
		// With no new video, the description alone is sent through fill with an empty url, but
		// only if an earlier video exists; with no earlier video, the user is asked to add one.
		if (mVideoPath == null) {
			if (mTopicInfo.getContentList() == null || mTopicInfo.getContentList().isEmpty()) {
				ToastUtil.showMessage(getActivity(), "请添加视频");
			} else {
				fill("", text);
			}
			return;
		}
		// The object key is built from the garden, user, year, month and token plus a random UUID
		// file name, so each upload gets its own key ending in .mp4.
		final OSSFile file = new OSSFile(mSampleBucket, getObjectKey(application.getUser_2().getLoginInfo()
				.getGardenID(), application.getUser_2().getLoginInfo().getUserid(), mYear, mMonth,
				application.getToken(), UUID.randomUUID() + ".mp4"));
		// This fails before mIsUploadIng is set, so a missing file leaves the fragment ready for
		// another try.
		try {
			file.setUploadFilePath(mVideoPath, "video/mp4");
		} catch (FileNotFoundException e) {
			ToastUtil.showMessage(getActivity(), "找不到视频文件");
			return;
		}
		mIsUploadIng = true;
		showDialog();
		// The SaveCallback methods post their work through this main-looper handler, so the flag,
		// the dialog and the toast are changed on the UI thread.
		final Handler main = new Handler(Looper.getMainLooper());
		mUploadHandler = file.uploadInBackground(new SaveCallback() {
			@Override
			public void onSuccess(final String objectKey) {
				main.post(new Runnable() {
					public void run() {
						mIsUploadIng = false;
						// The stored file's resource URL becomes the answer's video address.
						fill(file.getResourceURL(), text);
					}
				});
			}

			@Override
			public void onProgress(String objectKey, int byteCount, int totalSize) {
			}

			@Override
			public void onFailure(String objectKey, OSSException e) {
				main.post(new Runnable() {
					public void run() {
						mIsUploadIng = false;
						// The dialog is closed before the failure toast shows; the flag was
						// already cleared so the user can retry.
						CustomProgressDialog.stopProgressDialog();
						ToastUtil.showMessage(mActivity, "上传视频失败");
					}
				});
			}
		});
	}

	/**
	 * Shows the dialog and starts the submit task. The argument that follows the empty string is
	 * url.length() > 0, so it is false for a description-only answer and true after an upload.
	 */
	private void fill(String url, String text) {
		showDialog();
		new FillTopicImageTask(mTopicInfo.getTopicID(), mStudentIdList, url, text, "", url.length() > 0, true, false,
				0, mActivity, serviceProvider, application, mTopicInfo.getTopicType()).execute();
	}
}
