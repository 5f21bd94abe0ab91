/*
 * Fills in a text or picture topic. onActivityCreated decides the mode: text-like topics hide the
 * picture grid and leave mAdapter null. Picture topics get a grid over mPictures that always ends
 * with a null add tile. Pictures from the camera or the picker are inserted before that tile.
 * Upload either sends the text alone, or uploads the pictures first and then sends their stored
 * paths with the text through fill.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.googlecode.androidannotations.annotations.EFragment;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.adapter.SelectLocalImgAdapter;
import net.dalravo.mobile.album.AlbumItemInfo;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.task.FillTopicImageTask;
import net.dalravo.mobile.task.FillTopicTextTask;
import net.dalravo.mobile.task.UploadImgToAliService;
import net.dalravo.mobile.ui.bean.ImgInfo;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.CustomProgressDialog;

/**
 * The form of a text topic (text only) or a picture topic (text and pictures: one for Image, up to
 * key_upload_limit for MultImage). Upload() sends the pictures to storage, then the answer.
 */
@EFragment(R.layout.teacher_look)
public class TopicImageAndWordFragment extends TopicBaseFragmemt {

	/** The chosen pictures; a null at the end is the grid's add tile. */
	private ArrayList<AlbumItemInfo> mPictures = new ArrayList<AlbumItemInfo>();
	/**
	 * Null for text topics, which onActivityResult uses to ignore results.
	 */
	private SelectLocalImgAdapter mAdapter;
	/**
	 * True for Text and Aideo topics, which send text only.
	 */
	private boolean mIsText;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initTopic must run first: it loads mTopicInfo, which the type check below reads.
		initTopic();
		TopicInfo.TopicInfoType type = TopicInfo.TopicInfoType.StringToEnum(mTopicInfo.getTopicType());
		mIsText = type == TopicInfo.TopicInfoType.Text || type == TopicInfo.TopicInfoType.Aideo;
		if (mIsText) {
			mPictureLayout.setVisibility(View.GONE);
			return;
		}
		// An Image topic takes one picture; any other picture type uses key_upload_limit, or 9
		// when that argument is absent.
		int limit = type == TopicInfo.TopicInfoType.Image ? 1 : getArguments().getInt("key_upload_limit", 9);
		mAddPictureTipText.setText("最多添加" + limit + "张图片");
		// The null element is the add tile and stays last.
		mPictures.add(null);
		// Each grid cell is a quarter of the screen width.
		mAdapter = new SelectLocalImgAdapter(getActivity(), mPictures, Utils.getScreenWidth(getActivity()) / 4, limit, 3);
		mGridView.setAdapter(mAdapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Text topics never made an adapter, so their results stop here, as cancelled ones do,
		// after the base class has handled the pupil pick.
		if (resultCode != Activity.RESULT_OK || mAdapter == null) {
			return;
		}
		ArrayList<String> paths = new ArrayList<String>();
		// Request 10001 returns one camera shot and 10002 a list of picked paths under
		// upload_photos_url_list; other request codes add nothing.
		if (requestCode == 10001) {
			paths.add(CameraUtil.getResultPhotoPath(getActivity(), data, Utils.Camera_Footprint));
		} else if (requestCode == 10002 && data != null && data.getStringArrayListExtra("upload_photos_url_list") != null) {
			paths.addAll(data.getStringArrayListExtra("upload_photos_url_list"));
		}
		for (String path : paths) {
			AlbumItemInfo picture = new AlbumItemInfo();
			picture.setPath(path);
			picture.setClouded(false);
			picture.setId("-1");
			// Inserting at size - 1 keeps the add tile last: [a, null] plus b gives [a, b, null].
			mPictures.add(mPictures.size() - 1, picture);
		}
		mAdapter.notifyDataSetChanged();
	}

	/** Sends the answer: the text, or the pictures (after uploading them) and the text. */
	public void Upload() {
		// The text is trimmed, so text of only spaces counts as empty.
		final String text = mDesEdit.getText().toString().trim();
		// Without pupils nothing is sent; hasStudents shows the toast.
		if (!hasStudents()) {
			return;
		}
		if (mIsText) {
			// A text topic needs text, while a picture topic may send empty text.
			if (text.length() == 0) {
				ToastUtil.showMessage(getActivity(), "内容不能为空");
				return;
			}
			CustomProgressDialog.startProgressDialog(getActivity(), "正在提交...");
			new FillTopicTextTask(mTopicInfo.getTopicID(), mStudentIdList, text, "", mActivity, serviceProvider,
					application).execute();
			return;
		}
		ArrayList<String> paths = new ArrayList<String>();
		for (AlbumItemInfo picture : mPictures) {
			// Skips the add tile.
			if (picture != null) {
				paths.add(picture.getPath());
			}
		}
		CustomProgressDialog.startProgressDialog(getActivity(), "正在提交...");
		// With no pictures the answer goes out at once with an empty URL list.
		if (paths.isEmpty()) {
			fill("", text);
			return;
		}
		new UploadImgToAliService(mActivity, 0, mSampleBucket, application.getUser_2().getLoginInfo().getGardenID(),
				"topic", mStudentIdList, new Handler() {
					@SuppressWarnings("unchecked")
					@Override
					public void handleMessage(Message msg) {
						// Message 1004 carries the uploaded ImgInfo list. An empty list means no
						// picture went up, so the dialog stops and the user is asked to retry;
						// other message codes are ignored here.
						if (msg.what == 1004 && ((ArrayList<?>) msg.obj).isEmpty()) {
							CustomProgressDialog.stopProgressDialog();
							ToastUtil.showMessage(getActivity(), "上传图片失败,请重新上传!");
						} else if (msg.what == 1004) {
							StringBuilder urls = new StringBuilder();
							for (ImgInfo info : (ArrayList<ImgInfo>) msg.obj) {
								// Stored paths are joined with commas, e.g. two pictures give
								// "p1,p2".
								urls.append(urls.length() == 0 ? "" : ",").append(info.getFilePath());
							}
							fill(urls.toString(), text);
						}
					}
				}, paths).uploadPicture(0);
	}

	/**
	 * Serves both paths: urls is empty when no pictures were chosen, and the boolean after the
	 * text is then false.
	 */
	private void fill(String urls, String text) {
		new FillTopicImageTask(mTopicInfo.getTopicID(), mStudentIdList, urls, text, "", urls.length() > 0, true,
				false, 0, mActivity, serviceProvider, application, mTopicInfo.getTopicType()).execute();
	}
}
