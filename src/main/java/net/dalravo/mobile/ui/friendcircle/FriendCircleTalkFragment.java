/*
 * Builds a post from the text box and the picked pictures, then sends it. Picked pictures go into
 * mUploadPicList, which the grid adapter shows. Camera pictures are also turned upright in the
 * background and counted through roteSuccess and roteFail. uploadImg checks the form, then hands
 * the local paths and mHandler to UploadNewImageToAliService. A 1004 message carrying ImgInfo
 * items brings the addresses into images and calls sendTalk. With no pictures, sendTalk runs at
 * once and posts the text, ids, tag and addresses.
 */
package net.dalravo.mobile.ui.friendcircle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.EFragment;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.album.AlbumItemInfo;
import net.dalravo.mobile.album.AlbumThumbLoad;
import net.dalravo.mobile.internal.RotePictureInterface;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.task.RotePicture;
import net.dalravo.mobile.task.UploadNewImageToAliService;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.bean.ImgInfo;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.xml.MyGridView;

import org.json.JSONObject;

/**
 * The form of a baby circle post: a text and at most mUploadNumLimit pictures (camera or phone
 * album). Publishing uploads the new pictures to OSS, then sends the post (AddWeChat). Started from
 * a campaign, the post carries the campaign's tag (argument "tagid").
 */
@EFragment
public class FriendCircleTalkFragment extends BaseFragment implements RotePictureInterface {

	/**
	 * The null add slot is appended only while the list holds fewer than this many entries. It is
	 * also handed to the adapter, so both use the same cap.
	 */
	private static final int mUploadNumLimit = 9;
	private EditText contentEt;
	private MyGridView gridView;
	private UploadFriendCircleTalkAdapter adapter;
	private OSSBucket mSampleBucket;
	/** The chosen pictures, then a null add slot while there are fewer than the limit. */
	private ArrayList<AlbumItemInfo> mUploadPicList = new ArrayList<AlbumItemInfo>();
	/** Addresses of the pictures that went up. */
	private ArrayList<String> images = new ArrayList<String>();
	/**
	 * totalTakePhotoNum counts camera pictures sent to be turned and successTakePhotoNum counts
	 * those finished; publishing waits until they are equal.
	 */
	private int totalTakePhotoNum = 0;
	private int successTakePhotoNum = 0;

	static {
		// Runs once when the class loads and sets the token generator, host and default ACL for
		// every OSSClient in the process, not just this screen.
		OSSClient.setGlobalDefaultTokenGenerator(new TokenGenerator() {
			@Override
			public String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders,
					String resource) {
				String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date + "\n" + ossHeaders + resource;
				return OSSToolKit.generateToken("YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET", content);
			}
		});
		OSSClient.setGlobalDefaultHostId("oss-cn-hangzhou.aliyuncs.com");
		OSSClient.setGlobalDefaultACL(AccessControlList.PRIVATE);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 1004 is handled; its obj must be an ArrayList of ImgInfo, or the loop
			// fails on the cast.
			if (msg.what == 1004) {
				for (ImgInfo info : (ArrayList<ImgInfo>) msg.obj) {
					// Appends to images, which uploadImg cleared, so the post gets only this
					// round's addresses.
					images.add(info.getFilePath());
				}
				sendTalk();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.friend_circle_talk, container, false);
		contentEt = (EditText) view.findViewById(R.id.friend_circle_talk_et);
		gridView = (MyGridView) view.findViewById(R.id.friend_circle_talk_gv);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		OSSClient.setApplicationContext(getActivity().getApplicationContext());
		mSampleBucket = new OSSBucket("cloud-files");
		// The bucket's own ACL is set to public read, apart from the private default set in the
		// static block.
		mSampleBucket.setBucketACL(AccessControlList.PUBLIC_READ);
		// Starts the list with the null add slot, so the grid first shows only the add entry.
		mUploadPicList.add(null);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The width passed is the screen width in pixels less 22 dp converted by Utils.Dp2Px. The
		// adapter gets this very list, so changes here show after notifyDataSetChanged.
		adapter = new UploadFriendCircleTalkAdapter(this, getActivity(), AlbumThumbLoad.getInstance(getActivity()),
				mUploadPicList, dm.widthPixels - Utils.Dp2Px(getActivity(), 22), mUploadNumLimit);
		gridView.setAdapter(adapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		ArrayList<String> paths = new ArrayList<String>();
		// 10001 yields one camera path; 10002 yields the list under "upload_photos_url_list" and
		// is skipped when data or the list is missing.
		if (requestCode == 10001) {
			paths.add(CameraUtil.getResultPhotoPath(getActivity(), data, Utils.Camera_Footprint));
		} else if (requestCode == 10002 && data != null && data.getStringArrayListExtra("upload_photos_url_list") != null) {
			paths.addAll(data.getStringArrayListExtra("upload_photos_url_list"));
		}
		if (paths.isEmpty()) {
			return;
		}
		// Drops the trailing add slot before appending, so new pictures go ahead of it.
		mUploadPicList.remove(mUploadPicList.size() - 1);
		for (String path : paths) {
			AlbumItemInfo item = new AlbumItemInfo();
			item.setPath(path);
			item.setClouded(false);
			// Camera pictures get id "0" and album ones "-1". Only camera pictures go to
			// RotePicture, each with the next number from totalTakePhotoNum.
			item.setId(requestCode == 10001 ? "0" : "-1");
			mUploadPicList.add(item);
			if (requestCode == 10001) {
				new RotePicture(++totalTakePhotoNum, path, this).rotePicture();
			}
		}
		// Puts the add slot back only while room remains: 8 pictures give 9 entries with the slot,
		// and 9 pictures give none.
		if (mUploadPicList.size() < mUploadNumLimit) {
			mUploadPicList.add(null);
		}
		adapter.notifyDataSetChanged();
	}

	/** Publishes: refuses an empty post and waits for the camera pictures to be turned upright. */
	public void uploadImg() {
		ArrayList<String> paths = new ArrayList<String>();
		for (AlbumItemInfo item : mUploadPicList) {
			if (item != null && !item.isClouded()) {
				paths.add(item.getPath());
			}
		}
		if (contentEt.getText().toString().trim().isEmpty() && paths.isEmpty()) {
			ToastFactory.showToast(getActivity(), "说点什么或者添加图片吧！");
			return;
		}
		// Blocks publishing while any camera picture is still being turned, for example when 3
		// were taken and 2 have finished.
		if (totalTakePhotoNum != successTakePhotoNum) {
			ToastFactory.showToast(getActivity(), "正在处理图片旋转角度!");
			return;
		}
		CustomProgressDialog.startProgressDialog(getActivity(), "正在发布...");
		// Clears the addresses of an earlier attempt, so a retry doesn't send them twice.
		images.clear();
		if (paths.isEmpty()) {
			sendTalk();
		} else {
			new UploadNewImageToAliService(getActivity(), 0, mSampleBucket, "friendCircle",
					application.getIDOfChild(), mHandler, paths).uploadPicture(0);
		}
	}

	/** The adapter deletes a picture: it is no longer sent. */
	public void getdeleteimg(String path) {
		images.remove(path);
	}

	private void sendTalk() {
		ArrayList<WeChatImgInfo> list = new ArrayList<WeChatImgInfo>();
		for (String url : images) {
			WeChatImgInfo info = new WeChatImgInfo();
			info.setWeChat_ImgUrl(url);
			list.add(info);
		}
		// tag goes out as an empty string when there are no arguments or no "tagid".
		String tag = getArguments() == null ? null : getArguments().getString("tagid");
		RequestParams params = new RequestParams();
		params.addBodyParameter("login_id", application.getIDOfParent());
		params.addBodyParameter("login_utype", "2");
		params.addBodyParameter("studentid", application.getIDOfChild());
		params.addBodyParameter("ugid", application.getUser_2().getLoginInfo().getGardenID());
		params.addBodyParameter("uclassid", application.getUser_2().getLoginInfo().getClassID());
		params.addBodyParameter("wechat_type", "WeChat");
		params.addBodyParameter("wechat_value", "");
		params.addBodyParameter("content", contentEt.getText().toString().trim());
		params.addBodyParameter("tag", tag == null ? "" : tag);
		params.addBodyParameter("ImageList", new Gson().toJson(list));
		new HttpUtils_2(15000).send(HttpRequest.HttpMethod.POST, "http://api.school-app.example/photo.asmx/AddWeChat",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// The dialog is stopped on both outcomes; the toast is skipped if the
						// fragment has lost its activity.
						CustomProgressDialog.stopProgressDialog();
						if (getActivity() != null)
							ToastFactory.showToast(getActivity(), "网络异常");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						CustomProgressDialog.stopProgressDialog();
						if (getActivity() == null) {
							return;
						}
						boolean ok = false;
						try {
							// Success is commonreturn.boolvalue; a reply that isn't JSON or lacks
							// these keys counts as failure.
							ok = new JSONObject(responseInfo.result).getJSONObject("commonreturn").getBoolean("boolvalue");
						} catch (Exception e) {
						}
						ToastFactory.showToast(getActivity(), ok ? "发布成功" : "发布失败");
						if (ok) {
							// Only a success closes the screen; on failure the form stays for
							// another try.
							getActivity().finish();
						}
					}
				});
	}

	@Override
	public void roteSuccess(int id) {
		successTakePhotoNum++;
	}

	@Override
	public void roteFail(int id, String error) {
		// A failed turn counts as finished too, so it never blocks publishing.
		successTakePhotoNum++;
	}
}
