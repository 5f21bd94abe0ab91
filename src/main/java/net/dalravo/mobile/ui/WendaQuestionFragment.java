/*
 * Lets the user enter a title and text, attach photos from the camera or album, and post the
 * question. Chosen photos live in mUploadPicList, which the grid adapter renders, with a trailing
 * null slot while the list is below the limit. uploadImg, called by the hosting activity's submit
 * action, checks the title and waits for photo rotation to finish. It then hands un-uploaded
 * photos to UploadNewImageToAliService, which reports per-photo progress and the final result
 * through mHandler. Message 1004 collects the uploaded paths and calls SendQuestion, which posts
 * the form and closes the activity on success. onActivityCreated must run before any of this
 * because it creates the bucket, person id and adapter.
 */
package net.dalravo.mobile.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.WenDaUpLoadPicAdapter;
import net.dalravo.mobile.album.AlbumItemInfo;
import net.dalravo.mobile.album.AlbumThumbLoad;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.internal.RotePictureInterface;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.myself.IntegralUtil;
import net.dalravo.mobile.task.RotePicture;
import net.dalravo.mobile.task.UploadNewImageToAliService;
import net.dalravo.mobile.ui.bean.ImgInfo;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.xml.MyGridView;

public class WendaQuestionFragment extends BaseFragment implements
		RotePictureInterface {
	private Jacksons jacksons;
	public WenDaUpLoadPicAdapter adapter;

	public MyApplication application;
	private String personid;
	private IntegralUtil integralUtil;
	private EditText question_title;

	private EditText question_content;
	MyGridView question_gv;// 问大师图片列表
	private int screenWidthDip;

	/**
	 * Selected photos in order plus a trailing null that the adapter shows as the add slot while
	 * fewer than mUploadNumLimit entries exist; e.g. with limit 3, one photo gives [photo, null]
	 * and three give [p, p, p].
	 */
	private ArrayList<AlbumItemInfo> mUploadPicList = new ArrayList<AlbumItemInfo>();
	private ArrayList<ImgInfo> ImgAddList;
	private String imgaddList = "";

	/**
	 * Paths returned by the photo upload; SendQuestion sends each one as its own Images field.
	 */
	ArrayList<String> images = new ArrayList<String>();

	// 最多上传照片张数
	private int mUploadNumLimit = 3;

	/**
	 * Counts camera shots, each of which starts a rotation task; successTakePhotoNum counts
	 * finished rotations, and uploadImg refuses to submit while the two differ.
	 */
	private int totalTakePhotoNum = 0;
	private int successTakePhotoNum = 0;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1001: // 上传照片完成
				showDialog();
				boolean uploadResult = (Boolean) msg.obj;
				refreshGridView(1001, msg.arg1,
						question_gv.getCount(), uploadResult, 0);

				break;
			case 1002: // 进度
				int uploadProgress = (Integer) msg.obj;
				refreshGridView(1002, msg.arg1,
						question_gv.getCount(), true, uploadProgress);

				break;
			case 1003: // 上传成功，隐藏进度条
				CustomProgressDialog.stopProgressDialog();

				refreshGridView(1003, msg.arg1, question_gv.getCount(), true, 0);

				break;
			case 1004:
				refreshGridView(1003, msg.arg1, question_gv.getCount(), true, 0);
				ImgAddList = (ArrayList<ImgInfo>) msg.obj;
				if (ImgAddList != null && ImgAddList.size() > 0) {
					// Each uploaded file path is queued so SendQuestion posts it with the
					// question.
					for (int i = 0; i < ImgAddList.size(); i++) {
						images.add(ImgAddList.get(i).getFilePath());
					}
					// Marking every chosen photo as uploaded means a second submit, e.g. after the
					// post itself fails, skips them in uploadImg instead of uploading them again.
					for (int i = 0; i < mUploadPicList.size(); i++) {
						if (mUploadPicList.get(i) != null) {
							mUploadPicList.get(i).setClouded(true);
						}
					}

					SendQuestion(imgaddList);
				} else {
					CustomProgressDialog.stopProgressDialog();
					ToastFactory.showToast(getActivity(), "上传图片失败,请重新上传!");
				}
				break;
			case 2:
			case 3:
			case 4:
				CustomProgressDialog.stopProgressDialog();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.question_tiwen, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initView(view);
	}

	private void initView(View view) {
		question_title = (EditText) view.findViewById(R.id.question_title);
		question_content = (EditText) view.findViewById(R.id.question_content);
		question_gv = (MyGridView) view.findViewById(R.id.question_gv);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		OSSClient.setApplicationContext(getActivity()
				.getApplicationContext());

		mSampleBucket = new OSSBucket("cloud-files");
		mSampleBucket.setBucketACL(AccessControlList.PUBLIC_READ);

		jacksons = new Jacksons();
		application = (MyApplication) getActivity().getApplication();
		integralUtil = new IntegralUtil(application);
		personid = application.getIDOfParent();

		// Seeds the list with the add-slot placeholder so the grid starts with one "add" cell.
		if (mUploadPicList.size() < mUploadNumLimit) {
			mUploadPicList.add(null);
		}
		AlbumThumbLoad mImageLoader = AlbumThumbLoad.getInstance(getActivity());
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Grid width in pixels is the screen width minus 22 dp; e.g. 1080 px at density 3 gives
		// 1080 − 66 = 1014.
		int space = Utils.Dp2Px(getActivity(), 22);
		screenWidthDip = (dm.widthPixels) - space;

		adapter = new WenDaUpLoadPicAdapter(this, getActivity(), mImageLoader,
				mUploadPicList, screenWidthDip, mUploadNumLimit);

		question_gv.setAdapter(adapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Camera result: the trailing placeholder is removed, the new photo appended, and the slot
		// re-added only if still below the limit; e.g. [a, null] becomes [a, b, null], but [a, b,
		// null] becomes [a, b, c].
		case 10001:
			// 调用打开相机
			if (resultCode == getActivity().RESULT_OK) {
				String filePath = CameraUtil.getResultPhotoPath(getActivity(),
						data, Utils.Camera_Footprint);

				mUploadPicList.remove(mUploadPicList.size() - 1);
				AlbumItemInfo albumItemInfo = new AlbumItemInfo();
				albumItemInfo.setPath(filePath);
				albumItemInfo.setClouded(false);
				albumItemInfo.setId("0");
				mUploadPicList.add(albumItemInfo);
				totalTakePhotoNum++;
				// The id is the running shot count; the rotation reports back through roteSuccess
				// or roteFail, which uploadImg waits for.
				new RotePicture(totalTakePhotoNum, filePath, this)
						.rotePicture();
				if (mUploadPicList.size() < mUploadNumLimit) {
					mUploadPicList.add(null);
				}
				adapter.notifyDataSetChanged();
			}
			break;
		// Album result: the placeholder is replaced by every returned path (id "-1"), then
		// re-added if the list is still below the limit.
		case 10002:
			// 调用图片相册功能
			if (resultCode == getActivity().RESULT_OK && data != null) {
				ArrayList<String> picPahtList = (ArrayList<String>) data
						.getStringArrayListExtra("upload_photos_url_list");
				if (picPahtList != null && picPahtList.size() > 0) {
					int picPahtListSize = picPahtList.size();
					mUploadPicList.remove(mUploadPicList.size() - 1);
					for (int i = 0; i < picPahtListSize; i++) {
						AlbumItemInfo albumItemInfo = new AlbumItemInfo();
						albumItemInfo.setClouded(false);
						albumItemInfo.setPath(picPahtList.get(i));
						albumItemInfo.setId("-1");
						mUploadPicList.add(albumItemInfo);
					}
					if (mUploadPicList.size() < mUploadNumLimit) {
						mUploadPicList.add(null);
					}
					adapter.notifyDataSetChanged();

				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Entry point for the activity's submit action. An empty title or pending rotations stop it
	 * with a toast; otherwise the dialog opens and either the upload starts or the question is
	 * posted directly.
	 */
	public void uploadImg() {

		if (TextUtils.isEmpty(question_title.getText().toString().trim())) {
			ToastFactory.showToast(getActivity(), "标题不能为空！");

			return;
		}
		// E.g. two shots taken but only one rotation callback received blocks the submit until the
		// second arrives.
		if (totalTakePhotoNum > 0 && totalTakePhotoNum != successTakePhotoNum) {
			ToastFactory.showToast(getActivity(), "正在处理图片旋转角度!");

			return;
		}
		showDialog();
		if (mUploadPicList.size() > 0) {
			ArrayList<String> imgPathList = new ArrayList<String>();
			// Skips the null add slot and photos already marked as uploaded.
			for (int i = 0; i < mUploadPicList.size(); i++) {
				if (mUploadPicList.get(i) != null
						&& !mUploadPicList.get(i).isClouded()) {
					imgPathList.add(mUploadPicList.get(i).getPath());
				}
			}
			if (imgPathList.size() > 0) {

				// Uploads into the "question" folder of the bucket under the person id, starting
				// at index 0; all progress and the final list come back as mHandler messages.
				UploadNewImageToAliService mUptoServer = new UploadNewImageToAliService(
						getActivity(), 0, mSampleBucket, "question", personid,
						mHandler, imgPathList);
				mUptoServer.uploadPicture(0);

			} else {
				// Nothing new to upload (no photos, or all already uploaded), so the question is
				// posted right away.
				SendQuestion(imgaddList);
			}

		} else {
			SendQuestion(imgaddList);
		}

	}

	/**
	 * 刷新指定位置的GridView好使
	 * 
	 * @param caseValue
	 * @param index
	 *            指定位置
	 * @param listviewSzie
	 *            GridView的长度
	 * @param uploadResult
	 *            是否上传成功
	 * @param uploadProgress
	 *            上传进度
	 * @return void
	 */
	private void refreshGridView(int caseValue, int index, int listviewSzie,
			boolean uploadResult, int uploadProgress) {
		// getChildAt indexes the grid's current child views, so a position with no laid-out cell
		// is silently ignored.
		if (index < listviewSzie) {
			View view = question_gv.getChildAt(index);
			if (null == view) {
				return;
			}
			ImageView uploadResultImg = (ImageView) view
					.findViewById(R.id.photo_album_upload_result);
			TextView uploadProgressText = (TextView) view
					.findViewById(R.id.photo_album_upload_progress);

			switch (caseValue) {
			case 1001:
				uploadResultImg.setVisibility(View.VISIBLE);
				uploadProgressText.setVisibility(View.GONE);
				if (uploadResult) {
					uploadResultImg.setImageResource(R.drawable.upload_success);
				} else {
					uploadResultImg.setImageResource(R.drawable.upload_failure);
				}
				break;
			case 1002:
				uploadProgressText.setVisibility(View.VISIBLE);
				uploadProgressText.setText(uploadProgress + "%");
				// At 100% the result icon is hidden, leaving only the percentage until 1001 or
				// 1003 arrives.
				if (uploadProgress == 100) {
					uploadResultImg.setVisibility(View.GONE);
				}
				break;
			case 1003:
				uploadProgressText.setVisibility(View.GONE);
				uploadResultImg.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}

	}

	protected OSSBucket mSampleBucket;

	/**
	 * Posts the form to the question endpoint with user type 2; Images is repeated once per
	 * uploaded path, or sent once with imageaddlist when none were collected. Success finishes the
	 * host activity; failure toasts the message and keeps the form so the user can submit again.
	 */
	protected void SendQuestion(final String imageaddlist) {

		HttpUtils_2 httputils = new HttpUtils_2();
		RequestParams param = new RequestParams();
		param.addBodyParameter("PersonId", personid);
		param.addBodyParameter("UserType", "2");
		param.addBodyParameter("Text", question_content.getText().toString());
		param.addBodyParameter("Title", question_title.getText().toString());
		if (images.size() > 0) {
			for (int i = 0; i < images.size(); i++) {
				param.addBodyParameter("Images", images.get(i));
			}
		} else {
			param.addBodyParameter("Images", imageaddlist);
		}

		httputils.send(HttpRequest.HttpMethod.POST, ServerContents.URL_QUESTION, param,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

						CustomProgressDialog.stopProgressDialog();
						// Both callbacks may run after the fragment is detached, so the activity
						// is checked before use.
						if (getActivity() != null)
							ToastFactory.showToast(getActivity(), msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						CustomProgressDialog.stopProgressDialog();

						if (getActivity() != null)
							getActivity().finish();
					}
				});
	}

	static {
		// Runs once when the class loads and sets OSSClient defaults for every client: the token
		// generator signs the method, MD5, content type and date, each followed by a newline, then
		// the OSS headers and the resource. The default host is set and the default ACL is
		// private; the bucket created in onActivityCreated sets its own ACL to public read.
		OSSClient.setGlobalDefaultTokenGenerator(new TokenGenerator() {
			@Override
			public String generateToken(String httpMethod, String md5,
					String type, String date, String ossHeaders,
					String resource) {
				String content = httpMethod + "\n" + md5 + "\n" + type + "\n"
						+ date + "\n" + ossHeaders + resource;
				return OSSToolKit.generateToken("YOUR_OSS_ACCESS_KEY_ID",
						"YOUR_OSS_ACCESS_KEY_SECRET", content);
			}
		});

		OSSClient
				.setGlobalDefaultHostId("oss-cn-hangzhou.aliyuncs.com");

		OSSClient.setGlobalDefaultACL(AccessControlList.PRIVATE);
	}

	public void showDialog() {
		CustomProgressDialog.startProgressDialog(getActivity(), "正在提交...");
		CustomProgressDialog.setDialogMiss();// 设置可以取消
	}

	@Override
	public void roteSuccess(int id) {
		successTakePhotoNum++;
	}

	@Override
	public void roteFail(int id, String error) {
		// A failed rotation is counted too, so it cannot block submitting forever.
		successTakePhotoNum++;
	}

}
