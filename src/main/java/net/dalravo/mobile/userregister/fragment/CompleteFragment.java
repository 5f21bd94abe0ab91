/*
 * Profile-completion screen for a user who has just registered. It reads the user id and phone
 * number from its arguments and shows the phone in two fields. Taps open a photo source sheet, a
 * date picker or a district picker. An avatar goes from gallery or camera, through a 145x145 JPEG
 * crop saved to backupFile, to an upload whose reply reaches mHandler and sets imageUrl. finish()
 * gathers the fields and imageUrl and posts an edit request; on success it fetches the user info
 * and opens RegisterChildrenActivity_.
 */
package net.dalravo.mobile.userregister.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import net.dalravo.mobile.ui.protal.fragment.MyProfileFragment;
import net.dalravo.mobile.userregister.RegisterChildrenActivity_;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.PhotoGetPathUtil;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.view.CircleImageBorderView;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.CustomProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

@EFragment
public class CompleteFragment extends BaseFragment implements View.OnClickListener {

	
	@ViewById(R.id.complete_head_iv)
	protected CircleImageBorderView avatar;
	
	@ViewById(R.id.complete_head_ll)
	protected LinearLayout headLinearLayout;

	@ViewById(R.id.complete_tel_content)
	protected TextView telTextView;
	
	@ViewById(R.id.complete_account_content)
	protected TextView accountTextView;

	@ViewById(R.id.complete_name_et)
	public EditText nameEditText;
	
	@ViewById(R.id.complete_nickname_et)
	protected EditText nicknameEditText;
	
	@ViewById(R.id.complete_identity_ll)
	protected LinearLayout identityLinearLayout;
	
	@ViewById(R.id.complete_birthday_content)
	protected TextView birthdayTextView;
	
	@ViewById(R.id.complete_location_ll)
	protected LinearLayout locationLinearLayout;
	
	@ViewById(R.id.complete_location_content)
	protected TextView locationTextView;
	
    /**
     * True on API 19 and above; in that case a gallery result is turned into a file path before
     * cropping.
     */
    final boolean isKitKat = Build.VERSION.SDK_INT >= 19;
    
    private Bundle bundle;
    
    /**
     * Stays empty when the fragment has no arguments, and is then sent as an empty Id.
     */
    private String data_id = "";
    
    private String user;
    
    private String name = "";
    
    private String nickname = "";
    
    private String birthday = "";
    
    private String location = "";
    
    /**
     * A single fixed crop target: each new crop overwrites it, and updateAvatar uploads this file.
     */
    private String backupFile = Utils.Camera_Footprint_Temp +"temp.jpeg";
    
    protected OSSBucket mSampleBucket;
    
    /**
     * Empty until an upload succeeds; finish sends it as Img.
     */
    private String imageUrl = "";
	
	/**
	 * Acts only on what 1001, reading the boolean "result" and the string "url_avatar". It closes
	 * the progress dialog opened in onActivityResult case 2 whether or not the upload succeeded.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1001:
				Bundle bundle = msg.getData();
				Boolean result = bundle.getBoolean("result");
				if (result){
					imageUrl = bundle.getString("url_avatar");
					ImageLoader.getInstance().displayImage(imageUrl, avatar, ImageViewOptions.getPersonPicOptions());
					LogHelper.i("TAG", "mHandler--imageUrl:" + imageUrl);
				}
				CustomProgressDialog.stopProgressDialog();
				break;
			default:
				break;
			}
		}
	};
    
	static {
		// Runs once when the class loads, before any instance exists. It sets the OSS client's
		// global token generator, host and default access level. The generator builds the string
		// to sign by joining method, md5, type and date with newlines, then appends ossHeader and
		// resource with no separator. It signs that string with OSSToolKit.generateToken.
		OSSClient.setGlobalDefaultTokenGenerator(new TokenGenerator() {

			@Override
			public String generateToken(String method, String md5, String type,
					String date, String ossHeader, String resource) {
				String body = method + "\n" + md5 + "\n" + type + "\n" + date
						+ "\n" + ossHeader + resource;
				String token = OSSToolKit.generateToken("YOUR_OSS_ACCESS_KEY_ID",
						"YOUR_OSS_ACCESS_KEY_SECRET", body);
				return token;
			}

		});
		OSSClient
				.setGlobalDefaultHostId("oss-cn-hangzhou.aliyuncs.com");
		// Private is the global default; the bucket built in onCreate sets its own level to public
		// read.
		OSSClient.setGlobalDefaultACL(AccessControlList.PRIVATE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The context is set before the bucket is created, and the bucket is later used by
		// updateAvatar.
		OSSClient.setApplicationContext(getActivity());
		mSampleBucket = new OSSBucket("cloud-files");
		mSampleBucket.setBucketACL(AccessControlList.PUBLIC_READ);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.complete_register, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Expects "id" and "tel"; without arguments, user stays null and both text views get no
		// number.
		bundle = getArguments();
		if (bundle != null){
			data_id = bundle.getString("id");
			user = bundle.getString("tel");
		}
		telTextView.setText(user);
		accountTextView.setText(user);
		
		locationLinearLayout.setOnClickListener(this);
		identityLinearLayout.setOnClickListener(this);
		// Only the round image opens the photo sheet; headLinearLayout gets no listener here.
		avatar.setOnClickListener(this);
	}
	
	/**
	 * Public entry point that submits the form. It trims each field and turns the pickers'
	 * unchanged prompt texts into empty strings before calling judgeRegister.
	 */
	public void finish(){
		
		name = nameEditText.getText().toString().trim();
		
		nickname = nicknameEditText.getText().toString().trim();
		
		birthday = birthdayTextView.getText().toString().trim();
		
		location = locationTextView.getText().toString().trim();
		
		if (birthday.equals("请选择"))
			birthday = "";
		if (location.equals("请设置"))
			location = "";
		
		judgeRegister(data_id, name, nickname, birthday, location, imageUrl);
	}
	
	/**帳號資料提交**/
	private void judgeRegister(String id,String name,String nickName,String birth,String loction,String img) {
		
		// Id and Img are always sent. Name, NickName, Birth and Loction are added only when they
		// are non-empty and not a prompt text. gainSignature is called after the last key is
		// added.
		HttpUtils_2 httputils = new HttpUtils_2();

		RequestNamevaluePairList requestlist = new RequestNamevaluePairList(
				getActivity());
		requestlist.addKey("Method", "Sga.PublicUser.EditPublicUser");
		requestlist.addKey("Id", id);
		if(!name.equals(""))
			requestlist.addKey("Name", name);
		if(!nickName.equals(""))
			requestlist.addKey("NickName", nickName);
		if(!birth.equals("")&&!birth.equals("请选择"))
			requestlist.addKey("Birth", birth);
		if(!loction.equals("")&&!loction.equals("请设置"))
			requestlist.addKey("Loction", loction);
		// Both branches add img unchanged, so Img is sent even when no avatar was uploaded.
		if(img.equals("")) {
			requestlist.addKey("Img", "");
		} else {
			requestlist.addKey("Img", img);
		}

		requestlist.gainSignature();

		RequestParams param = new RequestParams();

		param.addBodyParameter(requestlist.list);

		httputils.send(HttpRequest.HttpMethod.POST, ServerContents.URL_NEW,
				param, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String arg1) {

						// The reply can arrive after the fragment is detached, so the toast needs
						// a live activity.
						if (CompleteFragment.this.getActivity() != null) {
							Toast.makeText(CompleteFragment.this.getActivity(), "网络异常",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {

						try {

							JSONObject jsonObject = new JSONObject(
									response.result);

							// A reply without "Success" or "Result" throws JSONException, which is
							// only printed. When Success is false, the server's Result text is
							// shown as a toast.
							Boolean succes = jsonObject.getBoolean("Success");

							String result = jsonObject.getString("Result");

							// Starts the user-info request and, without waiting for its reply,
							// opens RegisterChildrenActivity_ with the same id and finishes this
							// activity, if the activity is still there.
							if (succes) {
								accessInformation(id);
								if (CompleteFragment.this.getActivity() != null) {
								Intent intent = new Intent(CompleteFragment.this
										.getActivity(),
										RegisterChildrenActivity_.class);
								Bundle data = new Bundle();
								// Passes the field data_id, which holds the same value as id
								// whenever the call comes through finish.
								data.putString("id", data_id);
								intent.putExtras(data);
								startActivity(intent);
								CompleteFragment.this.getActivity().finish();
								}
							} else {
								if (CompleteFragment.this.getActivity() != null) {
									Toast.makeText(CompleteFragment.this.getActivity(),
											result, Toast.LENGTH_SHORT).show();
								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**帳號登陆**/
	private void accessInformation(String Id) {

		HttpUtils_2 httputils = new HttpUtils_2();

		RequestNamevaluePairList requestlist = new RequestNamevaluePairList(
				getActivity());
		requestlist.addKey("Method", "Sga.PublicUser.GetPublicUserInfo");
		requestlist.addKey("Id", Id);

		requestlist.gainSignature();

		RequestParams param = new RequestParams();

		param.addBodyParameter(requestlist.list);

		httputils.send(HttpRequest.HttpMethod.POST, ServerContents.URL_NEW,
				param, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

						if (CompleteFragment.this.getActivity() != null) {
							Toast.makeText(CompleteFragment.this.getActivity(), "网络异常",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {

						Jacksons jacsons = new Jacksons();
						try {
							ParentsDetailedlistData parentsDetailedlistData = jacsons
									.getObjectFromString(response.result,
											ParentsDetailedlistData.class);
							// A body that cannot be parsed throws Jacksons.JsonException, which is
							// only printed.
							if (parentsDetailedlistData.isSuccess()) {
								application.saveLoginNewAccountRegister(parentsDetailedlistData);
							} else {
								if (CompleteFragment.this.getActivity() != null) {
									Toast.makeText(
											CompleteFragment.this.getActivity(),
											parentsDetailedlistData.getResult(),
											Toast.LENGTH_SHORT).show();
								}

							}

						} catch (Jacksons.JsonException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.complete_head_iv:
			// Without storage only a toast is shown. With storage, any open sheet is closed first,
			// and a new sheet is built from a TreeMap, so its options are ordered by comparing the
			// label strings, not by insertion order.
			if (MyProfileFragment.hasSdcard()){
				ActionSheetDialog.stopDialog();
				Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
				map.put("用户拍照", new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ActionSheetDialog.stopDialog();
						// Request code 1 is handled as case 1 in onActivityResult; the gallery's
						// code 0 is handled as case 0.
						CameraUtil.takePhoto(CompleteFragment.this.getActivity(),
								Utils.Camera_Footprint, CameraUtil.genFileName(), 1);
					}

				});

				map.put("个人相册", new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ActionSheetDialog.stopDialog();
						CameraUtil.doPickPhotoFromGallery(CompleteFragment.this
								.getActivity(), 0);
					}

				});

				ActionSheetDialog.startDialog(getActivity(), map,
						null);
			} else
				ToastUtil.showMessage(getActivity(), "未找到存储空间，无法使用~");
			break;
		case R.id.complete_identity_ll:
			DatepickerDialog datepicker = new DatepickerDialog(getActivity());
			datepicker.setOnListener(new DatepickerDialog.onDatepickerDialogListener() {
				
				@Override
				public void getDate(String date) {
					// The chosen date replaces the prompt text, which finish would otherwise treat
					// as empty.
					birthdayTextView.setText(date);
				}
			});
			datepicker.show();
			break;
		case R.id.complete_location_ll:
			DistrictSelectDialog districtdialog = new DistrictSelectDialog(
					getActivity(), new DistrictSelectDialog.OnDistrictSelectDialogListener() {
						
						@Override
						public void getDistrict(String district) {
							locationTextView.setText(district);
						}
					});
			// Back and touches outside the dialog close it without changing locationTextView.
			districtdialog.setCancelable(true);
			districtdialog.setCanceledOnTouchOutside(true);
			districtdialog.show();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_CANCELED is 0, so cancelled picks, shots and crops are ignored.
		if (resultCode != 0) {
			switch (requestCode) {
			// Gallery result. The crop target's folder is created if missing. On API 19 and above,
			// the returned Uri is turned into a file path by PhotoGetPathUtil and wrapped as a
			// file Uri before cropping.
			case 0:
				File backupDir = new File(Utils.Camera_Footprint_Temp);
				if (!backupDir.exists())
					backupDir.mkdirs();
				File backupfile = new File(backupFile);
				Uri backupUri = Uri.fromFile(backupfile);
                if (isKitKat) 
                {
                    String imagePath = PhotoGetPathUtil.getPath(getActivity(), data.getData());
                    File tempFile = new File(imagePath);
                    startPhotoZoom(Uri.fromFile(tempFile), backupUri);
                }
                else
                    startPhotoZoom(data.getData(), backupUri);
				break;
			// Camera result: the photo path comes from CameraUtil. Any exception, for example one
			// thrown while resolving the path, skips the crop without a message.
			case 1:
				try {
					String path = CameraUtil.getResultPhotoPath(getActivity(),
							data, Utils.CameraSavePath);
					File tempFile = new File(path);

					backupDir = new File(Utils.Camera_Footprint_Temp);
					if (!backupDir.exists())
						backupDir.mkdir();

					backupfile = new File(backupFile);
					backupUri = Uri.fromFile(backupfile);

					startPhotoZoom(Uri.fromFile(tempFile), backupUri);
				} catch (Exception e) {
				}
				break;
            // Crop result. The crop wrote its image to backupFile, so the upload reads that file;
            // a null intent skips both the progress dialog and the upload.
            case 2:
                if (data != null) {
                    CustomProgressDialog.startProgressDialog(getActivity(), "正在上传...");
                    updateAvatar();
                }
                break;
			default:
				break;
			}
		}
	}
	/**
	 * 上传图片流程
	 * 
	 * */
	private void updateAvatar() {
		// mHandler is passed in so the upload can report back; the handler acts only on what 1001.
		new uploadAvatar(mSampleBucket,0,backupFile,user,mHandler).uploadPictureTask();
	}	
	
	/**
	 * Asks a crop activity for a 1:1 crop scaled to 145x145. The JPEG is written to the backup Uri
	 * instead of being returned in the intent, and the result comes back as request code 2.
	 */
	private void startPhotoZoom(Uri uri,Uri backup) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("output", backup);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 145);
		intent.putExtra("outputY", 145);

		startActivityForResult(intent, 2);
	}

}
