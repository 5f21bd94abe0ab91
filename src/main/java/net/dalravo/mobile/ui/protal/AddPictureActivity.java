/*
 * Lets the user pick up to nine images from the gallery or camera, upload them through
 * UploadNewImageToAliService, and then post the returned image info to one of two server
 * endpoints. The mode is chosen by judgeSelfAlbumAdd: a personal album upload or a text post with
 * images. mAlbumInfoList backs the grid and normally ends with a null "+" entry. The two photo
 * counters hold uploads back until every camera photo has finished rotating. The upload service
 * reports progress and results through mHandler, which updates grid cells and then calls
 * uploadSelfPhotos or uploadALIURL; a successful server reply starts a points operation and closes
 * the screen.
 */
package net.dalravo.mobile.ui.protal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.SelectLocalImgAdapter;
import net.dalravo.mobile.album.AlbumItemInfo;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.internal.CancelListenerInterface;
import net.dalravo.mobile.internal.RotePictureInterface;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.myself.IntegralUtil;
import net.dalravo.mobile.task.RotePicture;
import net.dalravo.mobile.task.UploadNewImageToAliService;
import net.dalravo.mobile.ui.BaseUploadActivity;
import net.dalravo.mobile.ui.bean.ImgInfo;
import net.dalravo.mobile.ui.bean.PointRuleBean;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.umeng.UmengAnalytics;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传相片： 添加图片界面
 */

public class AddPictureActivity extends BaseUploadActivity  implements RotePictureInterface,CancelListenerInterface{
	
	/**
	 * Passed to both onPageStart in onResume and onPageEnd in onPause, so the two calls always use
	 * the same page name.
	 */
	private static final String UmengPage = "上传相片： AddPictureActivity";
	private MyGridView mGridView;

	/**
	 * Pixel width of one grid cell, set in onCreate and handed to SelectLocalImgAdapter.
	 */
	private int mImgWidth;

	private EditText et_content;
	private TextView addpictureEtint;

	private ActionBar mActionBar;
	// 最多可以选取9张图片
	private int mMaxSelectImg = 9;
	// 旋转的图片总数
	private int totalTakePhotoNum = 0;
	// 成功修改的图片数
	private int successTakePhotoNum = 0;
	// 最大的输入字数
	private int mMaxContentCount = 70;

	private int mContentHeigh;
	private int mContentWidth = 0;

	private MyApplication application;
	private IntegralUtil integralUtil;

	private TextView selfAlbumName;

	private RelativeLayout selfAlbumRelative;

	private Jacksons jacksons;

	private String albumname;

	private int albumid;

	private int personId;

	private String memberId;

	/**
	 * When true the screen uploads into album albumid with no description; when false it posts the
	 * text from et_content. Defaults to false if no extras arrive.
	 */
	private boolean judgeSelfAlbumAdd = false;

	/**
	 * Keeps 3 only when the intent has no extras bundle; a bundle without this key yields 0 from
	 * getInt. The value is passed to the adapter.
	 */
	private int timeJudge = 3;

	private SelectLocalImgAdapter mSelectLocalImgAdapter = null;

	// 已选图片列表，最后一个为 null 时表示添加（“+”）
	private ArrayList<AlbumItemInfo> mAlbumInfoList = new ArrayList<AlbumItemInfo>();

	/**
	 * Kept after each upload starts so uploadImg can refuse a second upload while one is running,
	 * and cancelUpload can reach its handler.
	 */
	private UploadNewImageToAliService mUploadNewImageToAliService = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addpicture);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Example: 1080 px wide at density 3 gives 20dp = 60 px, so content width 1020 and height
		// 1020*170/600 = 289. The cell width is (1080 - 78) / 4 = 250 after integer division.
		int space = Utils.Dp2Px(this, 20);
		mContentWidth = dm.widthPixels - space;
		mContentHeigh = mContentWidth * 170 / 600;
		mImgWidth = (dm.widthPixels - Utils.Dp2Px(this, 26)) / 4;

		application = (MyApplication) getApplication();
		integralUtil = new IntegralUtil(application);
		jacksons = new Jacksons();

		// Values are read only when extras exist; missing keys give false, null or 0.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			judgeSelfAlbumAdd = bundle.getBoolean("judgeSelfAlbumAdd");
			albumname = bundle.getString("albumname");
			albumid = bundle.getInt("albumid");
			memberId = bundle.getString("memberId");
			personId = bundle.getInt("personId");
			timeJudge = bundle.getInt("timeJudge");
		}
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}

	public void initView() {
		et_content = (EditText) findViewById(R.id.et_addpictureactivity);
		addpictureEtint = (TextView) findViewById(R.id.addpicture_et_hint);
		selfAlbumName = (TextView) findViewById(R.id.addpicture_selfAlbum_name);
		selfAlbumRelative = (RelativeLayout) findViewById(R.id.addpicture_selfAlbum_rl);

		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		mActionBar
				.setHomeLeftBackAction(new ActionBar.IntentAction(AddPictureActivity.this) {
					@Override
					public void performAction(View view) {
						onBackPressed();
					}
				});
		// Album mode hides the text box and its hint, shows the album name and labels the action
		// accordingly. Both modes' actions call uploadImg.
		if (judgeSelfAlbumAdd) {
			et_content.setVisibility(View.GONE);
			addpictureEtint.setVisibility(View.GONE);
			selfAlbumRelative.setVisibility(View.VISIBLE);
			mActionBar.setTitle("上传照片");
			mActionBar.addEnableAction(new ActionBar.IntentAction(this,
					R.drawable.actionbar_menu_selector, "上传") {
				@Override
				public void performAction(View view) {
					uploadImg();
				}
			});
			selfAlbumName.setText(albumname);
		} else {
			mActionBar.addEnableAction(new ActionBar.IntentAction(this,
					R.drawable.actionbar_menu_selector, "发布") {
				@Override
				public void performAction(View view) {
					uploadImg();
				}
			});
			mActionBar.setTitle("上传动态");
		}
		// Seeds the list with the null "+" entry before the adapter is built. onActivityResult
		// later removes the last element on the assumption that it is this entry.
		mAlbumInfoList.add(null);
		mSelectLocalImgAdapter = new SelectLocalImgAdapter(this,
				mAlbumInfoList, mImgWidth, 9, timeJudge);
		mGridView = (MyGridView) findViewById(R.id.addpicture_gridview);
		mGridView.setAdapter(mSelectLocalImgAdapter);

	}

	/**
	 * Checks run in order: text length, pending rotations, network, an upload already running,
	 * then whether any image was chosen. Only after all of them does it show the dialog and start
	 * the upload.
	 */
	public void uploadImg() {
		String str;
		// In album mode a fixed non-empty description is used, so the length checks always pass
		// and only the image checks matter.
		if (judgeSelfAlbumAdd) {
			str = "个人相册描述";
		} else {
			str = et_content.getText().toString().trim();
		}
		if (str.length() == 0) {
			ToastFactory.showToast(this, "内容不能为空!");
		} else if (str.length() > mMaxContentCount) {
			ToastFactory.showToast(this, "内容不能超过" + mMaxContentCount + "字!");
		} else {
			// Blocks until every camera photo has reported back. Example: two photos taken and one
			// rotation finished gives 2 != 1, so the upload waits.
			if (totalTakePhotoNum > 0 && totalTakePhotoNum != successTakePhotoNum) {
				ToastFactory.showToast(this, "照片处理中,请稍候!");
				return;
			} else {
				// 网络判断
				if (NetworkUtil.getNetworkType(this) == 0) {
					ToastUtil.showMessage(this, R.string.network_err);
					return;
				}

				// 判断是否正在上传图片
				if (mUploadNewImageToAliService != null && mUploadNewImageToAliService.ismIsUploadIng()) {
					ToastFactory.showToast(this, "正在上传中!");
					return;
				}
			}
			// 判断是否选择了要上传的图片
			if (mAlbumInfoList.size() > 1) {
				showDialog();
				ArrayList<String> imgPathList = new ArrayList<String>();

				for (int i = 0; i < mAlbumInfoList.size(); i++) {
					// 由于最后一个是 添加（“+”），因此不上传
					if (mAlbumInfoList.get(i) != null) {
						imgPathList.add(mAlbumInfoList.get(i).getPath());
					}
				}
				// 上传到aliyun
				mUploadNewImageToAliService = new UploadNewImageToAliService(
						this, 0, mSampleBucket, "parent",
						application.getIDOfChild(), mHandler, imgPathList);
				mUploadNewImageToAliService.uploadPicture(0);
			} else {
				ToastFactory.showToast(this, "请选择要上传的相片");
			}
		}
	}

	/**
	 * Called again on every single-image result (message 1001), so the dialog reappears if it had
	 * been closed. Cancelling the dialog reaches cancelUpload through the listener set here.
	 */
	public void showDialog() {
		CustomProgressDialog.startProgressDialog(this, "正在上传...");
		CustomProgressDialog.setDialogMiss();
		CustomProgressDialog.setCancelListener(this);
	}

	/**
	 * index is the grid position carried in msg.arg1. Out-of-range indexes and cells whose view is
	 * null are ignored. caseValue picks which overlay state the cell shows.
	 */
	private void refreshGridView(int caseValue, int index, int listviewSzie,
			boolean uploadResult, int uploadProgress) {
		if (index < listviewSzie) {
			View view = mGridView.getChildAt(index);

			if (view != null) {
				ImageView uploadResultImg = (ImageView) view
						.findViewById(R.id.photo_album_upload_result);
				TextView uploadProgressText = (TextView) view
						.findViewById(R.id.photo_album_upload_progress);
				switch (caseValue) {
				// 单张上传结果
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

				// 上传进度
				case 1002:
					uploadProgressText.setVisibility(View.VISIBLE);
					uploadProgressText.setText(uploadProgress + "%");
					// At 100% the result icon is hidden, leaving only the progress text until a
					// 1001 result arrives.
					if (uploadProgress == 100) {
						uploadResultImg.setVisibility(View.GONE);
					}
					break;

				// Clears both overlays on the cell.
				case 1003:
					uploadProgressText.setVisibility(View.GONE);
					uploadResultImg.setVisibility(View.GONE);
					break;

				}

			}
		}

	}

	/**
	 * Runs on the UI thread. msg.arg1 is always a grid index, while msg.obj depends on msg.what:
	 * an Integer percentage for 1002, a Boolean result for 1001 and a list of ImgInfo for 1004.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {

			case 1002:
				int uploadProress = (Integer) msg.obj;
				refreshGridView(
						1002,
						msg.arg1, mGridView.getCount(), true, uploadProress);
				break;
			case 1001:
				showDialog();
				boolean uploadResult = (Boolean) msg.obj;
				refreshGridView(1001,
						msg.arg1, mGridView.getCount(), uploadResult, 0);
				break;
			// Closes the dialog and clears the overlay of cell arg1.
			case 1003:
				CustomProgressDialog.stopProgressDialog();
				refreshGridView(1003,
						msg.arg1, mGridView.getCount(), true, 0);
				break;
			// 将上传成功的图片信息上传到服务器
			case 1004:
				// Clears the overlay of cell arg1, then serializes the uploaded image info to
				// JSON. If serialization throws, the empty string is sent on instead.
				refreshGridView(1003,
						msg.arg1, mGridView.getCount(), true, 0);
				ArrayList<ImgInfo> noticeImgInfoList = (ArrayList<ImgInfo>) msg.obj;
				if (noticeImgInfoList != null && noticeImgInfoList.size() > 0) {
					// 上传成功的图片信息上传到我们服务器
					String imageList = "";
					try {
						imageList = jacksons.readAsString(noticeImgInfoList);
					} catch (Jacksons.JsonException e) {
						e.printStackTrace();
					}
					LogHelper.i("TAG", "imageList:" + imageList);

					// Picks the server call by mode. The dialog stays open until that call's
					// callback stops it.
					if (judgeSelfAlbumAdd) {
						uploadSelfPhotos(imageList);
					} else {
						uploadALIURL(imageList);
					}

				} else {
					CustomProgressDialog.stopProgressDialog();
					ToastFactory.showToast(AddPictureActivity.this,
							"上传图片失败,请重新上传!");
				}
				break;
			// Messages 2 and 3 only close the dialog.
			case 2:
			case 3:
				CustomProgressDialog.stopProgressDialog();
				break;
			}

		}
	};

	/**
	 * Posts the child id, the parent id and name, the serialized file info and the trimmed text.
	 * On ErrorCode 0 it starts a points operation (action 17), shows a toast and finishes.
	 * Otherwise it shows the server's ErrorInfo.
	 */
	public void uploadALIURL(String strinfo) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("personid", application.getIDOfChild()));
		list.add(new BasicNameValuePair("operid", application.getIDOfParent()));
		list.add(new BasicNameValuePair("opername", application
				.getNameofParent()));
		list.add(new BasicNameValuePair("strFileInfos", strinfo));
		list.add(new BasicNameValuePair("strTag", et_content.getText()
				.toString().trim()));

		HttpUtils_2 httputils = new HttpUtils_2();
		RequestParams param = new RequestParams();
		param.addBodyParameter(list);
		httputils.send(HttpRequest.HttpMethod.POST, "http://api.photo-cloud.example/photo.asmx/UploadTimeAlbumPhotos", param,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// The dialog is stopped before anything else in both callbacks, so it
						// never stays open after a failure or a JSON parse error.
						CustomProgressDialog.stopProgressDialog();
						if (AddPictureActivity.this != null) {
							ToastFactory.showToast(AddPictureActivity.this,
									arg1);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						CustomProgressDialog.stopProgressDialog();
						JSONObject ob;
						try {
							ob = new JSONObject(arg0.result);
							if (ob.getInt("ErrorCode") == 0) {
								if (AddPictureActivity.this != null) {
									// The garden id is taken from the login info only when a child
									// exists; otherwise 0 is sent.
									if (application.isChildExist()) {
										executeTaskIntegral(
												Integer.valueOf(application
														.getUser_2()
														.getLoginInfo()
														.getGardenID()),
												17);
									} else {
										executeTaskIntegral(
												0,
												17);
									}
									
									ToastFactory.showToast(
											AddPictureActivity.this,
											"图片上传成功");
								}
								finish();
							} else {
								if (AddPictureActivity.this != null) {
									ToastFactory.showToast(
											AddPictureActivity.this,
											ob.getString("ErrorInfo"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * Album counterpart of uploadALIURL. It posts the album id, person id, member id and
	 * serialized file info with an empty tag. On ErrorCode 0 it starts points action 8, returns
	 * result code 2000 to the caller and finishes.
	 */
	public void uploadSelfPhotos(String strinfo) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("albumid", albumid + ""));
		list.add(new BasicNameValuePair("personid", personId + ""));
		list.add(new BasicNameValuePair("memberid", memberId));
		list.add(new BasicNameValuePair("strFileInfos", strinfo));
		list.add(new BasicNameValuePair("strTag", ""));

		HttpUtils_2 httputils = new HttpUtils_2();
		RequestParams param = new RequestParams();
		param.addBodyParameter(list);
		httputils.send(HttpRequest.HttpMethod.POST, "http://api.photo-cloud.example/photo.asmx/UploadPhotos",
				param, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						CustomProgressDialog.stopProgressDialog();
						if (AddPictureActivity.this != null) {
							ToastFactory.showToast(AddPictureActivity.this,
									arg1);
						}

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						CustomProgressDialog.stopProgressDialog();
						JSONObject ob;
						try {
							ob = new JSONObject(arg0.result);
							if (ob.getInt("ErrorCode") == 0) {
								if (AddPictureActivity.this != null) {
									ToastFactory.showToast(
											AddPictureActivity.this, "图片上传成功");
								}
								if (application.isChildExist()) {
									executeTaskIntegral(
											Integer.valueOf(application
													.getUser_2().getLoginInfo()
													.getGardenID()),
											8);
								} else {
									executeTaskIntegral(0,
											8);
								}
								Intent intent = new Intent();
								setResult(2000, intent);
								finish();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});

	}

	// 选择图片
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For 10002 the chosen paths replace the "+" entry as local items with id "-1", and "+" is
		// added back while the list is below nine entries. Example: "+" plus three picks leaves
		// three items, then "+" again, for size 4.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10002:
				if (data != null) {
					// 得到返回的数据
					ArrayList<String> picPahtList = data
							.getStringArrayListExtra("upload_photos_url_list");
					// 遍历图片
					if (picPahtList != null && picPahtList.size() > 0) {
						int picPahtListSize = picPahtList.size();
						// 删除最后一个数据
						mAlbumInfoList.remove(mAlbumInfoList.size() - 1);
						// 循环添加数据
						for (int i = 0; i < picPahtListSize; i++) {
							AlbumItemInfo albumItemInfo = new AlbumItemInfo();
							albumItemInfo.setClouded(false);
							albumItemInfo.setPath(picPahtList.get(i));
							albumItemInfo.setId("-1");
							mAlbumInfoList.add(albumItemInfo);
						}
						// 若没有达到最大值，则在最后添加空数值，即‘+’
						if (mAlbumInfoList.size() < mMaxSelectImg) {
							mAlbumInfoList.add(null);
						}
						// 通知Adapter更新
						mSelectLocalImgAdapter.notifyDataSetChanged();
					}
				}
				break;
			// Camera photos get id "0". totalTakePhotoNum is raised before RotePicture starts, and
			// that count doubles as the rotation id. The rotation callbacks then raise
			// successTakePhotoNum.
			case 10001:// 拍照
				// 得到相片文件的路径
				String filePath = CameraUtil.getResultPhotoPath(this, data,
						Utils.Camera_Footprint);

				// 移除加号，待添加拍照图片后重新添加加号
				mAlbumInfoList.remove(mAlbumInfoList.size() - 1);
				AlbumItemInfo albumItemInfo = new AlbumItemInfo();
				albumItemInfo.setPath(filePath);
				albumItemInfo.setClouded(false);
				albumItemInfo.setId("0");
				mAlbumInfoList.add(albumItemInfo);
				totalTakePhotoNum++;
				// 旋转图片
				RotePicture rotePicture = new RotePicture(totalTakePhotoNum,
						filePath, this);
				rotePicture.rotePicture();
				if (mAlbumInfoList.size() < mMaxSelectImg) {
					mAlbumInfoList.add(null);
				}
				mSelectLocalImgAdapter.notifyDataSetChanged();
				break;
			}

		}

	}

	/**
	 * Runs IntegralUtil.OperPoint off the UI thread through SafeAsyncTask. The returned
	 * PointRuleBean is ignored, and exceptions go to the base handler.
	 */
	public void executeTaskIntegral(final int gardenid, final int actionType) {
		new SafeAsyncTask<PointRuleBean>() {
			@Override
			protected void onPreExecute() throws Exception {
			}

			@Override
			public PointRuleBean call() throws Exception {
				PointRuleBean PointRuleBean = null;
				PointRuleBean = integralUtil
						.OperPoint(gardenid, actionType);
				return PointRuleBean;
			}

			@Override
			protected void onSuccess(PointRuleBean pointRuleBean)
					throws Exception {
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
			}
		}.execute();
	}

	/**
	 * Counts every finished rotation. roteFail raises the same counter, so a failed rotation still
	 * lets uploadImg proceed.
	 */
	@Override
	public void roteSuccess(int id) {
		successTakePhotoNum++;
	}

	@Override
	public void roteFail(int id, String error) {
		successTakePhotoNum++;
	}

	/**
	 * Reached when the progress dialog is cancelled. It does nothing if no upload has started or
	 * the service has no handler.
	 */
	@Override
	public void cancelUpload() {
		if(null !=mUploadNewImageToAliService && mUploadNewImageToAliService.getmUploadHandler() !=null){
			mUploadNewImageToAliService.getmUploadHandler().cancel();
		}
	}
}
