/*
 * Lets the user enter an album name and description, optionally pick a cover image from the camera
 * or the gallery, crop it to a square, upload it to an OSS bucket, and then post the album to the
 * server's CreateAlbum endpoint. Tapping the cover opens an action sheet that launches the camera
 * (request code 1) or the gallery (request code 0). Either result is sent to the system crop
 * activity with code 2, and that result starts the upload. The upload reports back through
 * mHandler, which stores the returned URL in imageUrl. CreateAlbum sends whatever imageUrl holds
 * at that moment, which is still "" if no cover was uploaded.
 */
package net.dalravo.mobile.parent.album;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import net.obdevex.parent.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.parent.bean.DeletePhotoData;
import net.dalravo.mobile.task.uploadAvatar;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.protal.fragment.MyProfileFragment;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.PhotoGetPathUtil;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.umeng.UmengAnalytics;

public class CreateAlbumFragment extends BaseFragment {

	private static final String UmengPage = "创建相册： CreateAlbumFragment";
	private Gson gson;
	private String imageUrl = "";
	/**
	 * Fixed path that the crop activity writes to and the uploader reads from, so each crop
	 * overwrites the same file.
	 */
	private String backupFile = Utils.Camera_Footprint_Temp + "temp.jpeg";
	MyApplication application;

	/**
	 * Chooses how a gallery result becomes crop input: from API level 19 the returned URI is first
	 * resolved to a file path.
	 */
	final boolean isKitKat = Build.VERSION.SDK_INT >= 19;

	protected OSSBucket mSampleBucket;
	private CreateAlbumActivity my;

	public EditText Sname, Sdesc;


	private String AlbumCover;

	static {
		// Runs once when the class loads and sets process-wide OSS defaults: a request-signing
		// token generator, the host and a PRIVATE default ACL.
		OSSClient.setGlobalDefaultTokenGenerator(new TokenGenerator() {
			public String generateToken(String httpMethod, String md5,
										String type, String date, String ossHeaders, String resource) {
				// Joins method, MD5, content type and date with newlines to form the string to
				// sign; no newline is inserted between ossHeaders and resource.
				String content = httpMethod + "\n" + md5 + "\n" + type + "\n"
						+ date + "\n" + ossHeaders + resource;
				return OSSToolKit.generateToken(
						"YOUR_OSS_ACCESS_KEY_ID",
						"YOUR_OSS_ACCESS_KEY_SECRET", content);
			}
		});
		OSSClient.setGlobalDefaultHostId("oss-cn-hangzhou.aliyuncs.com");
		OSSClient.setGlobalDefaultACL(AccessControlList.PRIVATE);
	}

	private String personid;

	private String operid;

	private String memberid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.parent_createalbum, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		Init();
		// Adds the save action to the host's action bar; the name is validated before CreateAlbum
		// is called.
		my.getmActionBar().addEnableAction(new ActionBar.IntentAction(my,getString(R.string.parent_album_save)) {
			@Override
			public void performAction(View view) {
				super.performAction(view);
				// An empty name and a whitespace-only name get different messages; for example "
				// " passes isEmpty but trims to "" and reaches the second branch.
				if (TextUtils.isEmpty(Sname.getText().toString())){
					ToastFactory.showToast(my,getString(R.string.name_not_be_null));
				}else if ("".equals(Sname.getText().toString().trim())) {
					ToastFactory.showToast(my,"不能只输入空格!");
				}else{
					CreateAlbum();
				}
				
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OSSClient.setApplicationContext(getActivity());
		// This bucket is set to PUBLIC_READ, which differs from the PRIVATE global default set in
		// the static block.
		mSampleBucket = new OSSBucket("cloud-files");
		mSampleBucket.setBucketACL(AccessControlList.PUBLIC_READ);
		// Casts the host activity, so attaching this fragment to any other activity throws
		// ClassCastException here.
		my = (CreateAlbumActivity)getActivity();
	}

	@Override
	public void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
	}

	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
	}

	private ImageView Album_Image;

	/**
	 * Binds the form views and reads the user ids once; CreateAlbum later sends these cached
	 * values.
	 */
	public void Init() {
		 gson = new Gson();
		 application = (MyApplication)my.getApplication();
		 Sname = (EditText)my.findViewById(R.id.Album_Name);
		 Sdesc = (EditText)my.findViewById(R.id.Album_Desc);
		 Album_Image = (ImageView)my.findViewById(R.id.Album_Image1);

		 // Appending "" converts userid into a String.
		 personid = application.getUser_2().getLoginInfo().getUserid()+"";
		 operid = application.getIDOfChild();
		 memberid = application.getUser_2().getLoginInfo().getMemberid();

		Album_Image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showActionSheetDialog();
			}
		});
	}
	/**
	 * Posts the form as body parameters with type U and the current imageUrl as the cover. The
	 * album counts as created only when errorCode is 0, intvalue is nonzero and boolvalue is true.
	 */
	public void CreateAlbum(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("strName", Sname.getText().toString());
		params.addBodyParameter("strDesc",Sdesc.getText().toString());
		params.addBodyParameter("strType","U");
		params.addBodyParameter("strCoverUrl",imageUrl);
		params.addBodyParameter("personid",personid);
		params.addBodyParameter("operid",operid);
		params.addBodyParameter("memberid",memberid);
		//网络请求
		HttpUtils_2 httpUtils = new HttpUtils_2(15000);
		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.Http.URL_BASE + "CreateAlbum", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				if(getActivity() != null)
				ToastFactory.showToast(getActivity(), "网络异常");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DeletePhotoData resultData = gson.fromJson(responseInfo.result, DeletePhotoData.class);
				if(resultData.getErrorCode() == 0) {
					if(resultData.commonreturn.getIntvalue()!=0&&resultData.commonreturn.isBoolvalue()){
						// The callback can arrive after the fragment has detached, so every UI
						// step checks getActivity() first.
						if(getActivity() == null)
							return;
						ToastUtil.showMessage(my, getString(R.string.create_success));
						//返回相册列表
						startActivity(new Intent(getActivity(),AlbumActivity.class));
						getActivity().finish();
					} else {
						if (getActivity() != null )
							ToastFactory.showToast(getActivity(), resultData.getCommonreturn().getStringvalue());
						return ;
					}
				}else {
					if(getActivity() != null )
						ToastFactory.showToast(getActivity(), resultData.getErrorInfo());
				}
			}
		});

	}


	/**
	 * 打开 ActionSheetDialog,相机拍照或从相册选择状态头像
	 */
	private void showActionSheetDialog() {

		// Closes any open sheet first, then offers camera and gallery; the TreeMap orders the two
		// entries by key.
		if (MyProfileFragment.hasSdcard()) {
			ActionSheetDialog.stopDialog();
			Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
			// 用户拍照
			map.put("用户拍照", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ActionSheetDialog.stopDialog();
					// Request code 1 is handled in onActivityResult as a camera result.
					CameraUtil.takePhoto(getActivity(),
							Utils.Camera_Footprint, CameraUtil.genFileName(), 1);
				}
			});
			// 个人相册
			map.put("个人相册", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ActionSheetDialog.stopDialog();
					// Request code 0 is handled in onActivityResult as a gallery result.
					CameraUtil.doPickPhotoFromGallery(getActivity(), 0);
				}
			});

			ActionSheetDialog.startDialog(getActivity(), map, null);
		} else {
			ToastUtil.showMessage(getActivity(), "未找到存储空间，无法使用~");
		}
	}

	/**
	 * 调用系统裁剪方法，剪切保存到指定位置
	 * 
	 */
	private void startPhotoZoom(Uri uri, Uri backupUri) {
		// Asks for a 1:1 crop scaled to 145x145 and written as JPEG to backupUri rather than
		// returned as bitmap data; the result comes back with request code 2.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("output", backupUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 145);
		intent.putExtra("outputY", 145);
		startActivityForResult(intent, 2);
	}

	/**
	 * 检查SD卡是否存在
	 */
	public static boolean hasSdcard() {
		// Returns true only for MEDIA_MOUNTED, so read-only or removed storage returns false.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 更新头像
	 * 
	 */
	private void updateAvatar() {
		// Uploads the cropped file at backupFile to mSampleBucket; completion arrives at mHandler
		// as message 1001.
		new uploadAvatar(mSampleBucket, 0, backupFile, null, mHandler)
				.uploadPictureTask();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// On success, stores the uploaded URL for CreateAlbum and shows it as the cover.
				// The progress dialog opened before the upload is closed whether or not the upload
				// succeeded.
				case 1001:

					Bundle bundle = msg.getData();
					Boolean result = bundle.getBoolean("result");
					if (result) {
						imageUrl = bundle
								.getString("url_avatar");

						ImageLoader.getInstance().displayImage(imageUrl,
								Album_Image,ImageViewOptions.getPersonPicOptions());
						LogHelper.i("TAG", "mHandler--imageUrl:"
								+ imageUrl);
					}
					CustomProgressDialog.stopProgressDialog();
					break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any result other than RESULT_CANCELED is processed.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
				case 0: // 相册
					File backupDir = new File(Utils.Camera_Footprint_Temp);
					// Creates the temp directory and its parents so the crop activity can write to
					// backupFile.
					if (!backupDir.exists()) {
						backupDir.mkdirs();
					}

					// 生成调整之后的头像图像
					File backupfile = new File(backupFile);
					Uri backupUri = Uri.fromFile(backupfile);

					// From API level 19 the gallery URI is turned into a file path and back into a
					// file URI before cropping.
					if (isKitKat) {
						startPhotoZoom(
								Uri.fromFile(new File(PhotoGetPathUtil.getPath(
										getActivity(), intent.getData()))),
								backupUri);
					} else {
						startPhotoZoom(intent.getData(), backupUri);
					}

					break;
				case 1: // 由手机拍照获取
					try {

						// Any failure while resolving the photo is swallowed, so no crop starts
						// and no cover is set.
						File tempFile = new File(CameraUtil.getResultPhotoPath(
								getActivity(), intent,
								Utils.CameraSavePath));

						// 生成调整之后的头像图像
						File photoBackupDir = new File(
								Utils.Camera_Footprint_Temp);
						if (!photoBackupDir.exists()) {
							// Unlike the gallery case, mkdir creates only the last directory
							// level.
							photoBackupDir.mkdir();
						}
						File photoBackupfile = new File(backupFile);
						Uri photoBackupUri = Uri
								.fromFile(photoBackupfile);

						startPhotoZoom(Uri.fromFile(tempFile), photoBackupUri);

					} catch (Exception e) {
						// 取不到拍照结果时不进行裁剪
					}
					break;
				case 2: // 返回来的图像
					// A null intent means there is no crop result, so nothing is uploaded.
					// Otherwise the dialog opened here stays up until mHandler receives 1001.
					if (intent == null) {
						return;
					} else {
						CustomProgressDialog.startProgressDialog(
								getActivity(), "正在上传...");
						updateAvatar();
					}
					break;
			}
		}
	}

}
