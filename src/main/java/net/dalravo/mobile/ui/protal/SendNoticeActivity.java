/*
 * Screen for writing a notice with a title, a body, up to nine photos and a receiver scope, then
 * sending it. The action-bar button runs uploadImg. If photos are attached, UploadImgToAliService
 * uploads them first and reports to mHandler, which updates overlays on each grid cell and finally
 * hands back image info that SendNotice posts with the text. A reply with code 4 makes
 * sendNoticeFinish queue a push through AddPushQueue, and the 1005 reply to that closes the
 * screen. mAlbumInfoList is shared with the grid adapter, and tag, mSendObjects and the receiver
 * text start from the account role and are replaced by the receiver picker's result.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBar.IntentAction;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.SelectLocalImgAdapter;
import net.dalravo.mobile.album.AlbumItemInfo;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.api.Jacksons.JsonException;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.internal.CancelListenerInterface;
import net.dalravo.mobile.internal.RotePictureInterface;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.task.RotePicture;
import net.dalravo.mobile.task.UploadImgToAliService;
import net.dalravo.mobile.ui.BaseUploadActivity;
import net.dalravo.mobile.ui.bean.ImgInfo;
import net.dalravo.mobile.ui.bean.ItemData;
import net.dalravo.mobile.ui.bean.NoticeType;
import net.dalravo.mobile.ui.bean.ResultData;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 发通知
 * 
 */
public class SendNoticeActivity extends BaseUploadActivity implements
		OnClickListener, RotePictureInterface, CancelListenerInterface {
	private static final String UmengPage = "发送通知： SendNoticeActivity";
	private String logTag = "SendNoticeActivity";
	private ActionBar mActionBar;
	private EditText mTitle;
	private EditText mContent;
	private LinearLayout mContentCountLayout;
	private MyGridView mGridView;
	private LinearLayout mReceiverLayout;
	private TextView mReceiverText;
	private TextView mSendSign;
	private MyApplication application;
	private Jacksons jacksons;
	private String mUserId;
	private String mUserName;
	private String mGardenId;
	private ArrayList<ItemData> dataList = new ArrayList<ItemData>();
	private ArrayList<NoticeType> noticeTypeList = new ArrayList<NoticeType>();
	private String mSendObjects;
	private String tag;
	/**
	 * Both limits are checked against trimmed text in uploadImg, so leading and trailing spaces do
	 * not count.
	 */
	private int mMaxTitleCount = 20;
	private int mMaxContentCount = 1000;
	/**
	 * Sizes in pixels, worked out once in onCreate from the screen width.
	 */
	private int mContentWidth = 0;
	private int mContentHeigh = 0;
	private int mImgWidth = 0;
	private SelectLocalImgAdapter mSelectLocalImgAdapter = null;
	private ArrayList<AlbumItemInfo> mAlbumInfoList = new ArrayList<AlbumItemInfo>();
	/**
	 * Cap on pictures; it is also passed to the adapter and decides whether the trailing null add
	 * cell is re-added.
	 */
	private int mMaxSelectImg = 9;
	/**
	 * Camera photos whose rotation has started, and rotations that have reported back; uploadImg
	 * refuses to send while the two differ.
	 */
	private int totalTakePhotoNum = 0;
	private int successTakePhotoNum = 0;
	private UploadImgToAliService mUploadImgToAliService = null;
	/**
	 * Set once the notice is accepted and the push request is issued; while it is true, messages 2
	 * and 3 do not close the screen.
	 */
	private boolean mIsAddPuash = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_noitice);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example at density 3 on a 1080px screen: 20dp is 60px, so the body is 1020 wide and
		// 1020*170/600 = 289 high, and each cell is (1080-78)/4 = 250.
		int space = Utils.Dp2Px(SendNoticeActivity.this, 20);
		mContentWidth = dm.widthPixels - space;
		mContentHeigh = mContentWidth * 170 / 600;
		mImgWidth = (dm.widthPixels - Utils.Dp2Px(SendNoticeActivity.this, 26)) / 4;
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(SendNoticeActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(SendNoticeActivity.this);
	}

	private void initView() {
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		mActionBar
				.setHomeLeftBackAction(new IntentAction(SendNoticeActivity.this) {
					@Override
					public void performAction(View mView) {
						SendNoticeActivity.this.onBackPressed();
					}
				});
		mActionBar.setTitle("发通知");
		mActionBar
				.addAction(new ActionBar.IntentAction(SendNoticeActivity.this,
						R.drawable.actionbar_menu_selector, "发布") {
					@Override
					public void performAction(View mView) {
						uploadImg();
					}
				});

		mTitle = (EditText) findViewById(R.id.notice_title_text);
		mContent = (EditText) findViewById(R.id.notice_content_edittext);
		LayoutParams mParams = new LayoutParams(mContentWidth, mContentHeigh);
		mContent.setLayoutParams(mParams);
		mContentCountLayout = (LinearLayout) findViewById(R.id.notice_content_count_layout);
		mContentCountLayout.setVisibility(View.GONE);
		mGridView = (MyGridView) findViewById(R.id.notice_pic_gridview);
		mReceiverLayout = (LinearLayout) findViewById(R.id.notice_receiver_layout);
		mReceiverText = (TextView) findViewById(R.id.notice_receiver_text);
		mSendSign = (TextView) findViewById(R.id.notice_send_sign_text);

		application = (MyApplication) getApplication();
		jacksons = new Jacksons();
		mUserId = application.getUser_2().getLoginInfo().getUserid() + "";
		mUserName = application.getUser_2().getLoginInfo().getUserName();
		mGardenId = application.getUser_2().getLoginInfo().getGardenID();
		String classid = application.getUser_2().getLoginInfo().getClassID();

		// School and healthcare accounts default to all teachers of the garden (type 4 with the
		// garden id), and only they get a clickable receiver row leading to the picker.
		if (application.getAccountRole().equals(Role.SCHOOL)
				|| application.getAccountRole().equals(Role.HEALTHCARE)) {
			mReceiverLayout.setOnClickListener(this);
			// Push target used by AddPushQueue after a successful send; the picker result may
			// replace it.
			tag = "g" + mGardenId + "_j4";
			mReceiverText.setText("本园老师");
			mSendSign.setText("园长"
					+ (application.getUser_2().getLoginInfo().getUserName()));
			NoticeType noticeType = new NoticeType();
			noticeType.setTypeID(4);
			noticeType.setTypeValue(application.getUser_2().getLoginInfo()
					.getGardenID());
			noticeTypeList.add(noticeType);
			try {
				// If serialization throws, mSendObjects stays null and uploadImg blocks with the
				// empty-scope toast.
				mSendObjects = jacksons.readAsString(noticeTypeList);
			} catch (JsonException e1) {
				e1.printStackTrace();
			}
			ItemData groupItemData = new ItemData();
			groupItemData.setTypeId(4);
			groupItemData.setTypeValue(application.getUser_2().getLoginInfo()
					.getGardenID());
			groupItemData.setTitle("本园老师");
			dataList.add(groupItemData);
		} else {
			tag = "c" + classid + "_j2";
			mReceiverText.setText("全体家长");
			mSendSign.setText(application.getUser_2().getLoginInfo()
					.getClassName()
					+ (application.getUser_2().getLoginInfo().getUserName()));
			NoticeType noticeType = new NoticeType();
			noticeType.setTypeID(6);
			noticeType.setTypeValue(application.getUser_2().getLoginInfo()
					.getClassID());
			noticeTypeList.add(noticeType);
			try {
				mSendObjects = jacksons.readAsString(noticeTypeList);
			} catch (JsonException e1) {
				e1.printStackTrace();
			}
		}

		// The null entry is the add-picture cell; it is always kept last while there is room for
		// more images.
		mAlbumInfoList.add(null);
		mSelectLocalImgAdapter = new SelectLocalImgAdapter(SendNoticeActivity.this, mAlbumInfoList,
				mImgWidth, mMaxSelectImg, 3);
		mGridView.setAdapter(mSelectLocalImgAdapter);
	}

	private void uploadImg() {
		// Checks run in order and the first failure shows a toast and stops, so nothing is sent.
		if (mTitle.getText().toString().trim().length() == 0) {
			ToastFactory.showToast(this, "标题不能为空!");
		} else if (mTitle.getText().toString().trim().length() > mMaxTitleCount) {
			ToastFactory.showToast(this, "标题字数不能超过" + mMaxTitleCount + "字!");
		} else if (mContent.getText().toString().trim().length() == 0) {
			ToastFactory.showToast(this, "内容不能为空!");
		} else if (mContent.getText().toString().trim().length() > mMaxContentCount) {
			ToastFactory.showToast(this, "内容不能超过" + mMaxContentCount + "字!");
		} else if (TextUtils.isEmpty(mSendObjects)) {
			ToastFactory.showToast(this, "发布范围不能为空!");
		} else if (totalTakePhotoNum > 0
				&& totalTakePhotoNum != successTakePhotoNum) {
			ToastFactory.showToast(this, "正在处理图片旋转角度!");
		} else if (NetworkUtil.getNetworkType(this) == 0) {
			ToastUtil.showMessage(this, R.string.network_err);
		} else if (mUploadImgToAliService != null
				&& mUploadImgToAliService.ismIsUploadIng()) {
			ToastFactory.showToast(this, "正在上传中!");
		} else {
			showDialog();
			// A size above one means at least one real picture, since a list with room holds an
			// image plus the null cell; only non-null entries are collected as paths.
			if (mAlbumInfoList.size() > 1) {
				ArrayList<String> imgPathList = new ArrayList<String>();
				for (int i = 0; i < mAlbumInfoList.size(); i++) {
					if (mAlbumInfoList.get(i) != null) {
						imgPathList.add(mAlbumInfoList.get(i).getPath());
					}
				}
				// Uploads go under the "Notice" folder for this garden and user; progress and the
				// final image info come back to mHandler.
				mUploadImgToAliService = new UploadImgToAliService(
						SendNoticeActivity.this, 0, mSampleBucket, mGardenId, "Notice",
						mUserId, mHandler, imgPathList);
				mUploadImgToAliService.uploadPicture(0);
			} else {
				// With no pictures the notice is sent straight away with an empty image list.
				SendNotice("");
			}
		}
	}

	private void SendNotice(String imageList) {
		// Reset so that a 2 or 3 message from this request can still close the screen.
		mIsAddPuash = false;
		ApiService.SendImagesNotice(mUserId, mTitle.getText().toString()
				.trim(), mContent.getText().toString().trim(), mSendSign
				.getText().toString().trim(),
		mGardenId, mReceiverText.getText().toString().trim(), mSendObjects,
				imageList, mHandler, -1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notice_receiver_layout:
			NoticeReceiverSelecterActivity.startActivity(this, dataList);
			break;

		default:
			break;
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// arg1 is the grid position of the picture the message is about.
			case 1001:// 单张图片上传结果
				// Shows the progress dialog again for each finished picture.
				showDialog();
				boolean uploadResult = (Boolean) msg.obj;
				refreshGridView(1001, msg.arg1, mGridView.getCount(),
						uploadResult, 0);
				break;
			case 1002:// 上传进度
				int uploadProgress = (Integer) msg.obj;
				refreshGridView(1002, msg.arg1, mGridView.getCount(), true,
						uploadProgress);
				break;
			case 1003:// 上传结束
				CustomProgressDialog.stopProgressDialog();
				refreshGridView(1003, msg.arg1, mGridView.getCount(), true, 0);
				break;
			case 1004:// 图片上传阿里云完成
				// Clears the overlay on the cell first, reusing the 1003 branch of
				// refreshGridView.
				refreshGridView(1003, msg.arg1, mGridView.getCount(), true, 0);
				ArrayList<ImgInfo> noticeImgInfoList = (ArrayList<ImgInfo>) msg.obj;
				// A null or empty list means no picture uploaded, so nothing is sent and the user
				// is asked to retry.
				if (noticeImgInfoList != null && noticeImgInfoList.size() > 0) {
					String imageList = "";
					try {
						imageList = jacksons.readAsString(noticeImgInfoList);
					} catch (JsonException e) {
						e.printStackTrace();
					}
					SendNotice(imageList);
				} else {
					CustomProgressDialog.stopProgressDialog();
					ToastFactory.showToast(SendNoticeActivity.this,
							"上传图片失败,请重新上传!");
				}
				break;
			case 2:
			case 3:
				CustomProgressDialog.stopProgressDialog();
				// Once the push has been queued, these messages leave closing to the 1005 reply.
				if (!mIsAddPuash) {
					finish();
				}
				break;
			case 4:// 发送通知结果
				sendNoticeFinish(msg, false);
				break;
			case 1005:// 添加推送队列结果
				sendNoticeFinish(msg, true);
				break;
			}
		}
	};

	private void sendNoticeFinish(Message msg, boolean isAddPush) {
		Bundle bundle = msg.getData();
		// The reply JSON is parsed into ResultData; a parse failure leaves it null, which both
		// stages treat as failure.
		String data = bundle.getString(NetworkResult.data);
		ResultData resultData = null;
		try {
			resultData = jacksons.getObjectFromString(data, ResultData.class);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		// First stage: the notice reply (what 4). Second stage: the push-queue reply (what 1005).
		if (!isAddPush) {
			// Only when the send succeeds is the push queued, with its reply routed back as 1005.
			if (resultData != null && resultData.getCommonreturn().isBoolvalue()) {
				mIsAddPuash = true;
				ApiService.AddPushQueue(tag, mUserId, "你有新通知-" + mUserName
						+ "给你发的通知", 2, 0, mHandler, 1005);
			} else {
				CustomProgressDialog.stopProgressDialog();
				ToastFactory.showToast(SendNoticeActivity.this, "上传失败！");
			}
		} else {
			CustomProgressDialog.stopProgressDialog();
			// Success returns RESULT_OK with key_is_refresh so the caller can reload; a failed
			// push still closes the screen, since the notice itself was already accepted.
			if (resultData != null && resultData.errorCode == 0) {
				ToastFactory.showToast(SendNoticeActivity.this, "上传成功！");
				Intent intent = new Intent();
				intent.putExtra("key_is_refresh", true);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				finish();
			}
		}
	}

	private void refreshGridView(int caseValue, int index, int listviewSzie,
			boolean uploadResult, int uploadProgress) {
		// getChildAt counts only attached child views, so a position outside the grid or one
		// without a view is skipped.
		if (index < listviewSzie) {
			View view = mGridView.getChildAt(index);
			if (view != null) {
				ImageView uploadResultImg = (ImageView) view
						.findViewById(R.id.photo_album_upload_result);
				TextView uploadProgressText = (TextView) view
						.findViewById(R.id.photo_album_upload_progress);
				switch (caseValue) {
				// 1001 swaps the progress text for a success or failure icon.
				case 1001:
					uploadResultImg.setVisibility(View.VISIBLE);
					uploadProgressText.setVisibility(View.GONE);
					if (uploadResult) {
						uploadResultImg
								.setImageResource(R.drawable.upload_success);

					} else {
						uploadResultImg
								.setImageResource(R.drawable.upload_failure);
					}
					break;
				case 1002:
					uploadProgressText.setVisibility(View.VISIBLE);
					uploadProgressText.setText(uploadProgress + "%");
					// At 100% the result icon is hidden, leaving only the percentage until the
					// 1001 result arrives.
					if (uploadProgress == 100) {
						uploadResultImg.setVisibility(View.GONE);
					}
					break;
				// 1003 clears both overlays, returning the cell to a plain thumbnail.
				case 1003:
					uploadProgressText.setVisibility(View.GONE);
					uploadResultImg.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		}
	}

	public void showDialog() {
		CustomProgressDialog.startProgressDialog(this, "正在上传...");
		CustomProgressDialog.setDialogMiss();
		// Cancelling the dialog calls cancelUpload.
		CustomProgressDialog.setCancelListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 10001:// 拍照
				String filePath = CameraUtil.getResultPhotoPath(this, data,
						Utils.Camera_Footprint);
				// The trailing add cell is removed, the new photo is appended, and the cell is
				// re-added if there is room. Example: 3 images plus the cell is 4 entries, then 3,
				// then 4 with the photo, and 4 < 9 adds the cell back for 5.
				mAlbumInfoList.remove(mAlbumInfoList.size() - 1);
				AlbumItemInfo albumItemInfo = new AlbumItemInfo();
				albumItemInfo.setPath(filePath);
				albumItemInfo.setClouded(false);
				albumItemInfo.setId("0");
				mAlbumInfoList.add(albumItemInfo);
				// The counter is raised before rotation starts and passed as the task id, so
				// uploadImg waits until the matching callback arrives.
				totalTakePhotoNum++;
				RotePicture mRotePicture = new RotePicture(totalTakePhotoNum,
						filePath, this);
				mRotePicture.rotePicture();
				if (mAlbumInfoList.size() < mMaxSelectImg) {
					mAlbumInfoList.add(null);
				}
				mSelectLocalImgAdapter.notifyDataSetChanged();
				break;
			// Gallery picks come back as a path list; the same remove-append-restore steps keep
			// the add cell last.
			case 10002:// 选择图片
				if (data != null) {
					ArrayList<String> picPahtList = data
							.getStringArrayListExtra("upload_photos_url_list");
					if (picPahtList != null && picPahtList.size() > 0) {
						int picPahtListSize = picPahtList.size();
						mAlbumInfoList.remove(mAlbumInfoList.size() - 1);
						for (int i = 0; i < picPahtListSize; i++) {
							AlbumItemInfo mAlbumItemInfo = new AlbumItemInfo();
							mAlbumItemInfo.setClouded(false);
							mAlbumItemInfo.setPath(picPahtList.get(i));
							mAlbumItemInfo.setId("-1");
							mAlbumInfoList.add(mAlbumItemInfo);
						}
						if (mAlbumInfoList.size() < mMaxSelectImg) {
							mAlbumInfoList.add(null);
						}
						mSelectLocalImgAdapter.notifyDataSetChanged();
					}
				}
				break;
			case 10004:// 发布范围
				if (data != null) {
					// The picker replaces the receiver list and push tag, and noticeTypeList is
					// rebuilt from the selection.
					dataList = data.getParcelableArrayListExtra("datas");
					if (dataList != null && dataList.size() > 0) {
						tag = data.getStringExtra("tag");
						noticeTypeList.clear();
						String title = "";
						// Titles are joined with commas and no trailing comma, for example
						// "A,B,C", to fill the receiver text.
						for (int i = 0; i < dataList.size(); i++) {
							if (i != dataList.size() - 1) {
								title += dataList.get(i).getTitle() + ",";
							} else {
								title += dataList.get(i).getTitle();
							}
							NoticeType noticeType = new NoticeType();
							noticeType.setTypeID(dataList.get(i).getTypeId());
							noticeType.setTypeValue(dataList.get(i)
									.getTypeValue());
							noticeTypeList.add(noticeType);
						}

						try {
							// mSendObjects is rebuilt from the new selection. If this throws, the
							// previous value stays in place while the receiver text still changes.
							mSendObjects = jacksons.readAsString(noticeTypeList);
						} catch (JsonException e) {
							e.printStackTrace();
							LogHelper.e(logTag, "JsonException:" + e);
						}
						LogHelper.i(logTag, "object:" + mSendObjects);
						mReceiverText.setText(title);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void roteSuccess(int id) {
		// Each rotation callback, success or failure, counts once, so a failed rotation does not
		// block sending.
		successTakePhotoNum++;
	}

	@Override
	public void roteFail(int id, String error) {
		successTakePhotoNum++;
	}

	@Override
	public void cancelUpload() {
		// Cancels only when an upload has been created and exposes a handler; otherwise cancelling
		// the dialog does nothing here.
		if (mUploadImgToAliService != null
				&& mUploadImgToAliService.getmUploadHandler() != null) {
			mUploadImgToAliService.getmUploadHandler().cancel();
		}
	}
}
