/*
 * Shows one child's profile and lets the parent edit it in place. The child record comes from the
 * application's cached parent data, chosen by the "position" argument. ShowInfo unlocks the
 * fields. finish() throws away the edits and restores the cached values. complete() posts the
 * edited values to the server and then reloads the user's info into the application. A new avatar
 * goes camera or gallery, then crop, then upload to an OSS bucket; the upload posts its result
 * back through mHandler. A changed avatar also triggers a points action once the edit is saved.
 */
package net.dalravo.mobile.myself;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import net.obdevex.parent.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.service.RequestNamevaluePairList;
import net.dalravo.mobile.task.uploadAvatar;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.bean.ParentsDetailedlistData;
import net.dalravo.mobile.ui.bean.PointRuleBean;
import net.dalravo.mobile.ui.protal.fragment.MyProfileFragment;
import net.dalravo.mobile.userregister.ActivatedShuttleCardActivity_;
import net.dalravo.mobile.userregister.ConfirmKindergartenActivity_;
import net.dalravo.mobile.userregister.fragment.DatepickerDialog;
import net.dalravo.mobile.userregister.fragment.RelationshipDialog;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.PhotoGetPathUtil;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.view.CircleImageBorderView;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.CustomProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

@EFragment
public class ChildrenDetailsFragment extends BaseFragment implements
		View.OnClickListener {
	@ViewById(R.id.childrendetails_avatar)
	protected CircleImageBorderView avatar;
	@ViewById(R.id.childrendetails_avatar_newnext)
	protected ImageView avatarNext;
	@ViewById(R.id.childrendetails_name_et)
	protected EditText nameEt;
	@ViewById(R.id.childrendetails_birthday_ll)
	protected LinearLayout birthdayLayout;
	@ViewById(R.id.childrendetails_birthday_next)
	protected ImageView birthdayNext;
	@ViewById(R.id.childrendetails_birthday_et)
	protected TextView birthdayTv;
	@ViewById(R.id.childrendetails_relationship_ll)
	protected LinearLayout relationshipLayout;
	@ViewById(R.id.childrendetails_relationship_next)
	protected ImageView relationshipNext;
	@ViewById(R.id.childrendetails_relationship_et)
	protected TextView relationshipTv;
	@ViewById(R.id.childrendetails_otherParent_ll)
	protected LinearLayout otherParentLayout;
	@ViewById(R.id.childrendetails_otherParent_next)
	protected ImageView otherParentNext;
	@ViewById(R.id.childrendetails_otherParent_et)
	protected TextView otherParentTv;
	@ViewById(R.id.childrendetails_bt)
	protected Button childrendetailsBt;
	@ViewById(R.id.childrendetails_kindergarten_ll)
	protected LinearLayout kindergartenLayout;
	@ViewById(R.id.childrendetails_kindergarten_next)
	protected ImageView kindergartenNext;
	@ViewById(R.id.childrendetails_kindergarten_et)
	protected TextView kindergartenTv;
	@ViewById(R.id.childrendetails_shuttle_ll)
	protected LinearLayout shuttleLayout;
	@ViewById(R.id.childrendetails_shuttle_next)
	protected ImageView shuttleNext;
	@ViewById(R.id.childrendetails_shuttle_et)
	protected TextView shuttleTv;
	@ViewById(R.id.childrendetails_sex_ll_cotount)
	protected LinearLayout sexCotountLayout;
	@ViewById(R.id.childrendetails_sex_boy)
	protected TextView sexBoyTextview;
	@ViewById(R.id.childrendetails_sex_girl)
	protected TextView sexGirlTextview;
	
	/**
	 * Set in onAttach from the host activity, which must implement the interface. It is told true
	 * when edit mode starts and false when it ends.
	 */
	OnArticleSelectedListener mListener;
	private IntegralUtil integralUtil;
	private Bundle bundle;
	/**
	 * Working copies of the edited values. sex and imageUrl hold what complete() will submit.
	 * originBirthday is the date part of the stored birthday, used to restore the field on cancel.
	 */
	private String tel = "", sex = "",  birthday = "",  originBirthday = "", imageUrl ="";
	private String relationCode = "";
	private ParentsDetailedlistData.ChildrenInfoItem childrenInfoItem;
	
	private SharedPreferences sp;
	private int position;
	private String NameTwo, ID_Card, ID_Carder;
	
	/**
	 * Request code for the kindergarten activation screen. Camera (1), gallery (0) and crop (2)
	 * use literal codes in onClick, onActivityResult and startPhotoZoom.
	 */
	public static final int CHILDRENDETAILS_GID = 300;
	public static final int CHILDREND_CARD = 400;

	protected OSSBucket mSampleBucket;
	private String SchoolName;
	private String pid;
	/**
	 * Static, so it is shared by every instance and readable from other classes. It is set to true
	 * just before the kindergarten activation screen is opened for a child with no school.
	 */
	public static boolean childenAddProcess = false;
	
	static {

		// Registered once per class load for every OSSClient. The string to sign joins method,
		// MD5, content type and date with a newline after each. The OSS headers and the bucket
		// name are then appended with no separator between them.
		OSSClient.setGlobalDefaultTokenGenerator(new TokenGenerator() {

			@Override
			public String generateToken(String httpMethod, String md5,
					String type, String date, String ossHeaders,
					String bucketName) {

				String content = new StringBuilder().append(httpMethod)
						.append("\n").append(md5).append("\n").append(type)
						.append("\n").append(date).append("\n")
						.append(ossHeaders).append(bucketName).toString();

				return OSSToolKit.generateToken(
						"YOUR_ACCESS_KEY_ID",
						"YOUR_ACCESS_KEY_SECRET", content);
			}
		});

		// These globals apply before any instance exists. The bucket created in onCreate sets its
		// own public-read ACL over the private default.
		OSSClient.setGlobalDefaultHostId("oss-cn-hangzhou.aliyuncs.com");
		OSSClient.setGlobalDefaultACL(AccessControlList.PRIVATE);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		OSSClient.setApplicationContext(getActivity());
		// setApplicationContext has to run before the bucket is built and used for uploads. That
		// is why it sits in onCreate rather than in the static block.
		mSampleBucket= new OSSBucket("cloud-files");
		mSampleBucket.setBucketACL(AccessControlList.PUBLIC_READ);

		// Mode 0 is Context.MODE_PRIVATE.
		sp=getActivity().getSharedPreferences("Parents", 0);
		
		// Concatenating with "" turns the numeric user id into a String.
		pid = application.getUser_2().getLoginInfo().getUserid()+"";
		
		integralUtil= new IntegralUtil(application);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Every row and button routes to onClick below. They start disabled and only react after
		// ShowInfo enables them.
		avatar.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		relationshipLayout.setOnClickListener(this);
		otherParentLayout.setOnClickListener(this);
		kindergartenLayout.setOnClickListener(this);
		shuttleLayout.setOnClickListener(this);
		childrendetailsBt.setOnClickListener(this);
		sexBoyTextview.setOnClickListener(this);
		sexGirlTextview.setOnClickListener(this);
		
		avatar.setEnabled(false);
		nameEt.setEnabled(false);
		sexCotountLayout.setEnabled(false);
		sexBoyTextview.setEnabled(false);
		sexGirlTextview.setEnabled(false);
		birthdayLayout.setEnabled(false);
		relationshipLayout.setEnabled(false);
		otherParentLayout.setEnabled(false);
		kindergartenLayout.setEnabled(false);
		shuttleLayout.setEnabled(false);
		
		// Without arguments, tel stays "" and position stays 0, so the first child in the cached
		// list is shown.
		bundle = getArguments();
		
		if(bundle!= null) {
			tel = bundle.getString("tel");
			position = bundle.getInt("position");
		}
		// position indexes the children list held by the application. An index outside the list
		// throws here, before any field is filled.
		childrenInfoItem =application.getParentsDetailedlistData().getData().getChildren().get(position);

		if(childrenInfoItem.getBirth() != null){
			birthday = childrenInfoItem.getBirth();
			// Keeps only the text before the first space. For example, "2015-03-01 00:00:00"
			// becomes "2015-03-01", which is what the field shows and what finish() restores.
			String []str1 = birthday.split(" ");
			originBirthday = str1[0];
		}
		birthdayTv.setText(originBirthday);
		
		if(childrenInfoItem.getSchoolName()!= null){
			SchoolName = childrenInfoItem.getSchoolName(); 
			kindergartenTv.setText(SchoolName);		
		}
		relationCode = childrenInfoItem.getRelationCode();
		
		// A stored sex equal to the male value selects index 1. Any other non-null value selects
		// the female tab. With null, neither tab is highlighted and sex stays "".
		if(childrenInfoItem.getSex() != null){
			if(childrenInfoItem.getSex().equals("男")){
				changeTitleBackground(1);
			}else{
				changeTitleBackground(2);
			}
		}

		if(childrenInfoItem.getImg() != null){
			imageUrl =childrenInfoItem.getImg();
			ImageLoader.getInstance().displayImage(imageUrl, avatar,
				ImageViewOptions.getPersonPicOptions());
		}
		
		if(childrenInfoItem.getName() != null){
			nameEt.setText(childrenInfoItem.getName());
		}
		
		// relationCode is taken from the record above, even when the display name here is null, so
		// complete() can submit it unchanged.
		if(childrenInfoItem.getRelationName() != null){
			relationshipTv.setText(childrenInfoItem.getRelationName());
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	    try {
	    	// Turns a host that does not implement the listener into an immediate, descriptive
	    	// ClassCastException, rather than a failure at the first edit-mode change.
	    	mListener = (OnArticleSelectedListener) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString()
	                + " must implementOnArticleSelectedListener");
	    }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_childrendetails, container, false);
	}
	
	/**
	 * Cancels editing. The fields are locked again, and every edited value (avatar, name,
	 * birthday, relationship, relation code, sex) is reset from childrenInfoItem. Nothing is sent
	 * to the server.
	 */
	public void finish() {
		avatarNext.setVisibility(View.GONE);
		birthdayNext.setVisibility(View.GONE);
		relationshipNext.setVisibility(View.GONE);
		otherParentNext.setVisibility(View.GONE);
		kindergartenNext.setVisibility(View.GONE);
		shuttleNext.setVisibility(View.GONE);

		avatar.setEnabled(false);
		nameEt.setEnabled(false);
		birthdayLayout.setEnabled(false);
		relationshipLayout.setEnabled(false);
		otherParentLayout.setEnabled(false);
		kindergartenLayout.setEnabled(false);
		sexCotountLayout.setEnabled(false);
		sexBoyTextview.setEnabled(false);
		sexGirlTextview.setEnabled(false);
		shuttleLayout.setEnabled(false);
		mListener.onArticleSelected(false);

		ImageLoader.getInstance().displayImage(childrenInfoItem.getImg(), avatar,
				ImageViewOptions.getPersonPicOptions());
		
		nameEt.setText(childrenInfoItem.getName());
		birthdayTv.setText(originBirthday);
		relationshipTv.setText(childrenInfoItem.getRelationName());
		relationCode = childrenInfoItem.getRelationCode();
		// Resets to "" rather than null, so the onSuccess comparison with getImg() never calls
		// equals on null.
		imageUrl = childrenInfoItem.getImg() != null ? childrenInfoItem.getImg() : "";
		if(childrenInfoItem.getSex() != null){
			changeTitleBackground(childrenInfoItem.getSex().equals("男") ? 1 : 2);
		}else{
			// When the record has no sex, the local value is cleared and both tabs are drawn
			// empty, undoing any tab picked during editing.
			sex = "";
			sexBoyTextview.setBackgroundResource(R.drawable.homefragment_title_empty_left);
			sexGirlTextview.setBackgroundResource(R.drawable.homefragment_title_empty_right);
		}
		childrendetailsBt.setVisibility(View.VISIBLE);
	}

	
	/**
	 * Saves the edits. The fields are locked first, then the current on-screen values and the
	 * working copies are submitted. The cached record is not changed here; the refresh happens in
	 * editChildInfo's success path.
	 */
	public void complete(){
		mListener.onArticleSelected(false);
		avatarNext.setVisibility(View.GONE);
		birthdayNext.setVisibility(View.GONE);
		relationshipNext.setVisibility(View.GONE);
		otherParentNext.setVisibility(View.GONE);
		kindergartenNext.setVisibility(View.GONE);
		shuttleNext.setVisibility(View.GONE);

		avatar.setEnabled(false);
		nameEt.setEnabled(false);
		birthdayLayout.setEnabled(false);
		relationshipLayout.setEnabled(false);
		otherParentLayout.setEnabled(false);
		sexCotountLayout.setEnabled(false);
		sexBoyTextview.setEnabled(false);
		sexGirlTextview.setEnabled(false);
		kindergartenLayout.setEnabled(false);
		shuttleLayout.setEnabled(false);
		
		childrendetailsBt.setVisibility(View.VISIBLE);
		
		// The arguments map to PersonId, Img, Name, Sex, Birth, Relat and UserId. The last one is
		// the parent record's id from the cached data, not the pid field.
		editChildInfo((childrenInfoItem.getId()) + "", imageUrl,nameEt.getText().toString().trim() , sex, birthdayTv.getText().toString().trim(), relationCode, (application.getParentsDetailedlistData().getData().getId()+""));
	}
	
	/**
	 * Maps the dialog's label to the code the server expects. Any label other than the five listed
	 * returns "", which complete() would then send as Relat.
	 */
	private String judgeRelationshipCode(String relationship){
		String relationshipCode = "";
		
		if(relationship.equals("爸爸")){
			relationshipCode="Father";
		}else if(relationship.equals("妈妈")){
			relationshipCode="Mother";
		}else if(relationship.equals("爷爷")){
			relationshipCode="Grandpa";
		}else if(relationship.equals("奶奶")){
			relationshipCode="Grandma";
		}else if(relationship.equals("其他亲戚")){
			relationshipCode="Other";
		}
		
		return relationshipCode;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.childrendetails_avatar:
			// The action sheet is only offered when external storage exists. Any sheet still open
			// is closed first. The TreeMap orders the two entries by their label strings, not by
			// insertion.
			if(MyProfileFragment.hasSdcard()){
				ActionSheetDialog.stopDialog();
				Map<String, View.OnClickListener> map = new TreeMap<String,View.OnClickListener>();
				map.put("用户拍照", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActionSheetDialog.stopDialog();
						// Request code 1 is handled in onActivityResult as the camera result.
						CameraUtil.takePhoto(getActivity(),Utils.Camera_Footprint, CameraUtil.genFileName(), 1);
					}
				});
				map.put("个人相册", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActionSheetDialog.stopDialog();
						// Request code 0 is handled in onActivityResult as the gallery result.
						CameraUtil.doPickPhotoFromGallery(getActivity(), 0);
					}
				});
				
				ActionSheetDialog.startDialog(getActivity(), map, null);
			}else{
				ToastUtil.showMessage(getActivity(),
						"未找到存储空间，无法使用~");
			}
			break;
			
		case R.id.childrendetails_sex_boy:
			changeTitleBackground(1);
			break;
			
		case R.id.childrendetails_sex_girl:
			changeTitleBackground(2);
			break;

		// The picked date only replaces the shown text. complete() reads it back from birthdayTv
		// when saving.
		case R.id.childrendetails_birthday_ll:
			DatepickerDialog datepicker = new DatepickerDialog(getActivity());
			datepicker.setOnListener(new DatepickerDialog.onDatepickerDialogListener() {
				@Override
				public void getDate(String date) {
					birthdayTv.setText(date);
				}
			});
			datepicker.show();
			break;
		case R.id.childrendetails_relationship_ll:
			RelationshipDialog dialog = new RelationshipDialog(getActivity());
			dialog.setOnRelationShipListener(new RelationshipDialog.OnRelationshipListener() {
				@Override
				public void getRelationCode(String relationship, int position) {
					relationshipTv.setText(relationship);
					// The label and the code are updated together, so the code sent on save
					// matches what the user sees.
					relationCode = judgeRelationshipCode(relationship);
				}
			});
			dialog.show();
			break;
		case R.id.childrendetails_otherParent_ll:
			Intent intent = new Intent(getActivity(),ChildrenOtherparentsFragmentActivity_.class);
			Bundle bundle = new Bundle();
			bundle.putString("childrenId", childrenInfoItem.getId()+"");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.childrendetails_kindergarten_ll:// 跳转到激活幼儿园页面
			
			Bundle bundle1 = new Bundle();
			// A school id of "-1" opens the activation flow, which expects a result under
			// CHILDRENDETAILS_GID. Any other id just shows the current kindergarten and class,
			// with judgeGid false.
			if(childrenInfoItem.getSchoolId().equals("-1")){
				Intent intent2 = new Intent(getActivity(),ActivatedShuttleCardActivity_.class);
				bundle1.putString("childrenId", childrenInfoItem.getId()+"");
				bundle1.putInt("position", position);
				intent2.putExtras(bundle1);
				childenAddProcess = true;
				
				startActivityForResult(intent2, CHILDRENDETAILS_GID);
			}else{
				Intent intent2 = new Intent(getActivity(),ConfirmKindergartenActivity_.class);
				bundle1.putString("classNameItem", childrenInfoItem.getClassName());
				bundle1.putString("gidName", childrenInfoItem.getSchoolName());
				bundle1.putBoolean("judgeGid", false);
				intent2.putExtras(bundle1);
				startActivity(intent2);
			}
			break;
		case R.id.childrendetails_shuttle_ll:
			// Passes the child's member id, school name and id under the keys this screen reads.
			Intent cardintent = new Intent(getActivity(), ChildrenShuttleCardFragment.class);
			Bundle bundle3 = new Bundle();
			bundle3.putString("MCHILEDID", childrenInfoItem.getMemberid());
			bundle3.putString("schoolName", SchoolName);
			bundle3.putString("childrenId", childrenInfoItem.getId()+"");
			cardintent.putExtras(bundle3);
			startActivity(cardintent);
			break;
		case R.id.childrendetails_bt:
			// The button only enters edit mode; saving goes through complete() and cancelling
			// through finish().
			ShowInfo();
			break;
		}
	}

	/**
	 * Called with true when edit mode starts and false when it ends, so the host can switch its
	 * own controls.
	 */
	public interface OnArticleSelectedListener {
		public void onArticleSelected(Boolean isSelected);
	}

	/**
	 * A single fixed file shared by the crop output and the upload. Each new photo overwrites the
	 * previous temp image.
	 */
	private String backupFile = Utils.Camera_Footprint_Temp + "temp.jpeg";
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = null;
			switch (msg.what) {
			case 1001:
				bundle = msg.getData();
				Boolean result = bundle.getBoolean("result");
				if (result) {
					// Only the working copy changes here. The new URL reaches the server when
					// complete() submits it.
					imageUrl = bundle.getString("url_avatar");
					ImageLoader.getInstance().displayImage(imageUrl, avatar,
							ImageViewOptions.getPersonPicOptions());
				}
				CustomProgressDialog.stopProgressDialog();
				break;
			}
		}
	};

	/**
	 * API level 19 or higher. Gallery results are then resolved to a file path before cropping.
	 */
	final boolean isKitKat = Build.VERSION.SDK_INT >= 19;

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled camera, gallery or crop screen leaves all state unchanged.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}

		switch (requestCode) {
		// The captured photo's path is resolved, the temp folder is created if needed, and the
		// photo is handed to the crop screen with its output going to backupFile.
		case 1:// 取景器拍照
			try {
				File tempFile = new File(CameraUtil.getResultPhotoPath(getActivity(), intent, Utils.CameraSavePath));
				/**创建备份文件夹**/
				File photoBackupDir = new File(Utils.Camera_Footprint_Temp);
				if(!photoBackupDir.exists())
					photoBackupDir.mkdir();
				File photoBackupfile = new File(backupFile);
				Uri photoBackupUri = Uri.fromFile(photoBackupfile);
				/**生成备份文件**/
				startPhotoZoom(Uri.fromFile(tempFile),photoBackupUri);
			} catch (Exception e) {
		    	// 异常退出情况下会得到空的data，为了防止这种情况
			}
			break;
		case 0:// 从相册选择照片
			// 创建文件夹
			File backupDir = new File(Utils.Camera_Footprint_Temp);
			if (!backupDir.exists())
				backupDir.mkdirs();
			File backupfile = new File(backupFile);
			Uri backupUri = Uri.fromFile(backupfile);
			// On API 19 and above, the picked URI is turned into a real file path and wrapped as a
			// file URI. Older versions pass the gallery URI straight to the crop screen.
			if (isKitKat){
				startPhotoZoom(Uri.fromFile(new File(PhotoGetPathUtil.getPath(getActivity(), intent.getData()))),backupUri);
			} else {
				startPhotoZoom(intent.getData(),backupUri);
			}
			break;
		case 2:// 裁剪结果
			// The cropped image is already in backupFile because of EXTRA_OUTPUT. The intent is
			// only checked for null before uploading.
			if (intent != null) {
				CustomProgressDialog.startProgressDialog(getActivity(),"正在上传...");
				// 上传头像至阿里云服务器
				updateAvatar();
			}
			break;
		}
	}

	private void updateAvatar() {
		// Uploads backupFile to the bucket. The outcome arrives later on mHandler as message 1001.
		uploadAvatar upload = new uploadAvatar(mSampleBucket, 0,backupFile, tel,
				mHandler);
		upload.uploadPictureTask();
	}

	private void startPhotoZoom(Uri uri, Uri backupfile) {
		// Asks a system crop activity for a 1:1 crop scaled to 145 by 145, written as JPEG to the
		// given URI. With return-data false, no bitmap is carried back in the result intent. The
		// result arrives as request code 2.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, backupfile);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 145);
		intent.putExtra("outputY", 145);
		startActivityForResult(intent, 2);
	}

	 /**
	  * Enters edit mode. The listener is notified, the arrow icons are shown, every row and sex
	  * tab is enabled, and the edit button is hidden until finish() or complete() shows it again.
	  */
	 public void ShowInfo(){
		 mListener.onArticleSelected(true);
			avatarNext.setVisibility(View.VISIBLE);
			birthdayNext.setVisibility(View.VISIBLE);
			relationshipNext.setVisibility(View.VISIBLE);
			otherParentNext.setVisibility(View.VISIBLE);
			kindergartenNext.setVisibility(View.VISIBLE);
			shuttleNext.setVisibility(View.VISIBLE);
			sexCotountLayout.setEnabled(true);
			sexBoyTextview.setEnabled(true);
			sexGirlTextview.setEnabled(true);

			avatar.setEnabled(true);
			nameEt.setEnabled(true);
			birthdayLayout.setEnabled(true);
			relationshipLayout.setEnabled(true);
			otherParentLayout.setEnabled(true);
			kindergartenLayout.setEnabled(true);
			shuttleLayout.setEnabled(true);
			childrendetailsBt.setVisibility(View.GONE);
	 }
	
	
	/**
	 * Posts a signed form request to the common endpoint. gainSignature is called after every key
	 * is added, so any new parameter belongs above it.
	 */
	private void editChildInfo(String Id,String Img,String Name,String Sex,String Birth,String Relat,final String UserId){
		HttpUtils_2 httputils = new HttpUtils_2();
		RequestNamevaluePairList requestlist = new RequestNamevaluePairList(getActivity());
		requestlist.addKey("Method",	"Sga.PublicUser.EditChildInfo");
		requestlist.addKey("PersonId",	Id);
		requestlist.addKey("Img",	Img);
		requestlist.addKey("Name",	Name);
		requestlist.addKey("Sex",	Sex);
		requestlist.addKey("Birth",	Birth);
		requestlist.addKey("Relat",	Relat);
		requestlist.addKey("UserId",UserId);
		requestlist.gainSignature();
		RequestParams param = new RequestParams();
		param.addBodyParameter(requestlist.list);
		httputils.send(HttpRequest.HttpMethod.POST, ServerContents.URL_NEW, param, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String message) {
				if(getActivity() != null)
					Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// Missing "Success" or "Result" keys throw a JSONException, which is caught
					// below. In that case no message is shown to the user.
					boolean success = jsonObject.getBoolean("Success");
					String result = jsonObject.getString("Result");
					
					if(success){
						
						// Compares the submitted avatar with the cached one. Only a changed avatar
						// triggers the points action with type 13, using the garden id when the
						// login info has one and 0 otherwise.
						if(!imageUrl.equals(childrenInfoItem.getImg())){
							if(application.getUser_2().getLoginInfo().getGardenID()!=null)
								executeTask(Integer.valueOf(application.getUser_2().getLoginInfo().getGardenID()), 13);
							else
								executeTask(0, 13);
						}
					
					// The user info is reloaded only on success, so the cached parent and child
					// data are refreshed only by the server's accepted copy.
					accessInformation(UserId);
					// Callbacks can arrive after the fragment has detached. The null check on
					// getActivity() stops a Toast from being built without a Context.
					if(getActivity() != null)
						Toast.makeText(getActivity(), "编辑孩子信息成功", Toast.LENGTH_SHORT).show();
				}else{
					if(getActivity() != null)
						Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
				}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	/**
	 * Runs integralUtil.OperPoint off the main thread with the given garden id and action type.
	 * The returned PointRuleBean and any exception are not used here.
	 */
	public void executeTask(final int gardenid,final int actionType){
		new SafeAsyncTask<PointRuleBean>() {
			@Override
			protected void onPreExecute() throws Exception {
				
			}

			@Override
			public PointRuleBean call() throws Exception {
				PointRuleBean PointRuleBean=integralUtil.OperPoint(gardenid, actionType);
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
	 * 查询用户信息：Id 用户ID
	 */
	 private void accessInformation(String Id){
		 HttpUtils_2 httputils = new HttpUtils_2();
			RequestNamevaluePairList requestlist = new RequestNamevaluePairList(getActivity());
			requestlist.addKey("Method",	"Sga.PublicUser.GetPublicUserInfo");
			requestlist.addKey("Id",Id);
			requestlist.gainSignature();
			RequestParams param = new RequestParams();
			param.addBodyParameter(requestlist.list);
			httputils.send(HttpRequest.HttpMethod.POST, ServerContents.URL_NEW, param, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String message) {
					if(getActivity() != null)
						Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Jacksons jacsons = new Jacksons();
						
					try {
						ParentsDetailedlistData parentsDetailedlistData = jacsons.getObjectFromString(responseInfo.result, ParentsDetailedlistData.class);
						boolean success = parentsDetailedlistData.isSuccess();
						if(success){
							application.saveLoginNewAccountRegister(parentsDetailedlistData);
						}else{
							if(getActivity() != null)
								Toast.makeText(getActivity(), parentsDetailedlistData.getResult(), Toast.LENGTH_SHORT).show();
						}
						
					} catch (Jacksons.JsonException e) {
						e.printStackTrace();
					}		
				}
				
			});
	}

	/**
	 * Any "ExitApp" broadcast closes the host activity while this fragment is registered.
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {	getActivity().finish(); }
	};
	
	@Override
	public void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ExitApp");
		// Registered in onResume and unregistered in onDestroy.
		getActivity().registerReceiver(broadcastReceiver, intentFilter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(broadcastReceiver);
	}
	
	/**
	 * Index 1 highlights the male tab and stores the male value in sex. Any other index highlights
	 * the female tab. sex is what complete() submits.
	 */
	@SuppressLint("NewApi")
	public void changeTitleBackground(int index) {
		if (1 == index) {// 男
			sexBoyTextview.setBackgroundResource(R.drawable.homefragment_title_left);
			sexGirlTextview.setBackgroundResource(R.drawable.homefragment_title_empty_right);
			sex = "男";
		} else {// 女
			sexBoyTextview.setBackgroundResource(R.drawable.homefragment_title_empty_left);
			sexGirlTextview.setBackgroundResource(R.drawable.homefragment_title_right);
			sex = "女";
		}
	}
	
}
