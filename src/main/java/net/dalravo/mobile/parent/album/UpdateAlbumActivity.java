/*
 * Edits an existing album's name, description and cover, and can delete the album. The album
 * fields come from the launching intent's extras. Saving validates the name and then posts the
 * form. Tapping the cover opens a chooser for the camera (request 1) or the gallery (request 0).
 * onActivityResult sends either result to a square crop (request 2), which writes to backupFile.
 * That file is uploaded to an OSS bucket, and mHandler stores the returned URL in imageUrl. The
 * next save sends imageUrl as the cover. Delete and save both go back to AlbumActivity and finish
 * when the server reports success.
 */
package net.dalravo.mobile.parent.album;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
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
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.parent.bean.DeletePhotoData;
import net.dalravo.mobile.task.uploadAvatar;
import net.dalravo.mobile.ui.BaseActivity;
import net.dalravo.mobile.ui.protal.fragment.MyProfileFragment;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.PhotoGetPathUtil;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.CustomProgressDialog;

public class UpdateAlbumActivity
  extends BaseActivity
{
  /**
   * These request codes match the literal case values in onActivityResult and the codes passed to
   * CameraUtil and startActivityForResult.
   */
  public static final int CAMERA_REQUEST_CODE = 1;
  public static final int IMAGE_REQUEST_CODE = 0;
  public static final int RESULT_REQUEST_CODE = 2;
  /**
   * On API 19 and above, a gallery result URI is first turned into a file path through
   * PhotoGetPathUtil before it is cropped.
   */
  final boolean isKitKat = Build.VERSION.SDK_INT >= 19;
  private String AlbumCover;
  private String AlbumDesc;
  private String AlbumId;
  private String AlbumName;
  private EditText Album_Desc;
  private ImageView Album_Image;
  private EditText Album_Name;
  private Button Del_Album;
  private Gson gson;
  /**
   * Stays empty until an upload succeeds. UpdateSendhttp relies on the empty value to fall back to
   * the original AlbumCover.
   */
  private String imageUrl = "";
  private ActionBar maActionBar;
  /**
   * Output file for the crop step and source file for the upload, so both steps must use this same
   * path.
   */
  private String backupFile = Utils.Camera_Footprint_Temp + "temp.jpeg";
  protected OSSBucket mSampleBucket;
  @SuppressLint({"HandlerLeak"})
  private Handler mHandler = new Handler()
  {
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
      // Message sent after an upload. If the result is false, imageUrl keeps its previous value,
      // so the old cover is still sent on save. The progress dialog is closed in both cases.
      case 1001:
        Bundle bundle = msg.getData();
        if (bundle.getBoolean("result")) {
          UpdateAlbumActivity.this.imageUrl = bundle.getString("url_avatar");
          ImageLoader.getInstance().displayImage(UpdateAlbumActivity.this.imageUrl, UpdateAlbumActivity.this.Album_Image, ImageViewOptions.getPersonPicOptions());
          LogHelper.i("TAG", "mHandler--imageUrl:" + UpdateAlbumActivity.this.imageUrl);
        }
        CustomProgressDialog.stopProgressDialog();
        break;
      default: 
        break;
      }
    }
  };
  
  // Signs OSS requests from the canonical request string.
  static
  {
    OSSClient.setGlobalDefaultTokenGenerator(new TokenGenerator() {
      public String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders, String resource) {
        // The method, MD5, content type and date each end with a newline. ossHeaders is joined
        // directly to resource with no separator.
        String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date + "\n" + ossHeaders + resource;
        return OSSToolKit.generateToken("YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET", content);
      }
    });
    OSSClient.setGlobalDefaultHostId("oss-cn-hangzhou.aliyuncs.com");
    // Global default only; onCreate gives the bucket it creates a PUBLIC_READ ACL of its own.
    OSSClient.setGlobalDefaultACL(AccessControlList.PRIVATE);
  }
  
  protected void afterViews()
  {
    InitView();
    this.maActionBar.setTitle("编辑相册");
    addBackAction();
    this.maActionBar.addEnableAction(new ActionBar.IntentAction(this, "保存")
    {
      public void performAction(View view)
      {
        super.performAction(view);
        // The first check rejects an empty name. The second rejects a name made only of
        // whitespace, such as "   ", which passes the first check but trims to "".
        if (TextUtils.isEmpty(UpdateAlbumActivity.this.Album_Name.getText().toString())) {
          ToastFactory.showToast(UpdateAlbumActivity.this, UpdateAlbumActivity.this.getString(R.string.name_not_be_null));
          return;
        }
        if ("".equals(UpdateAlbumActivity.this.Album_Name.getText().toString().trim())) {
          ToastFactory.showToast(UpdateAlbumActivity.this, "不能只输入空格!");
          return;
        }
        UpdateAlbumActivity.this.UpdateSendhttp();
      }
    });
  }
  
  /**
   * Posts the album id as "aid". Success requires errorCode 0, intvalue 0 and boolvalue true; in
   * that case it shows the server message, opens AlbumActivity and finishes. Any other reply only
   * shows the server's message.
   */
  public void DelAlbum()
  {
    RequestParams params = new RequestParams();
    params.addBodyParameter("aid", this.AlbumId);
    new HttpUtils_2(15000).send(HttpRequest.HttpMethod.POST, Constants.Http.URL_BASE + "DeletePhotoAlbum", params, new RequestCallBack<String>() {
      public void onFailure(HttpException error, String msg) {
        if (UpdateAlbumActivity.this != null) {
          ToastFactory.showToast(UpdateAlbumActivity.this, "网络异常");
        }
      }
      
      public void onSuccess(ResponseInfo<String> responseInfo) {
        DeletePhotoData resultData = UpdateAlbumActivity.this.gson.fromJson(responseInfo.result, DeletePhotoData.class);
        if (resultData.getErrorCode() == 0)
        {
          if ((resultData.getCommonreturn().getIntvalue() == 0) && (resultData.getCommonreturn().isBoolvalue()))
          {
            if (UpdateAlbumActivity.this != null) {
              ToastFactory.showToast(UpdateAlbumActivity.this, resultData.getCommonreturn().getStringvalue());
            }
            UpdateAlbumActivity.this.startActivity(new Intent(UpdateAlbumActivity.this, AlbumActivity.class));
            UpdateAlbumActivity.this.finish();
            return;
          }
          if (UpdateAlbumActivity.this != null)
          {
            ToastFactory.showToast(UpdateAlbumActivity.this, resultData.getCommonreturn().getStringvalue());
            return;
          }
        }
        else if (UpdateAlbumActivity.this != null) {
          ToastFactory.showToast(UpdateAlbumActivity.this, resultData.getErrorInfo());
        }
      }
    });
  }
  
  public void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    super.onActivityResult(requestCode, resultCode, intent);
    // 0 is Activity.RESULT_CANCELED, so cancelling the gallery, camera or crop stops the chain at
    // that step.
    if (resultCode == 0) {
      return;
    }
    switch (requestCode)
    {
    case 0: 
      // The temp directory must exist before the crop activity is asked to write backupFile into
      // it.
      File backupDir = new File(Utils.Camera_Footprint_Temp);
      if (!backupDir.exists()) {
        backupDir.mkdirs();
      }
      Uri backupUri = Uri.fromFile(new File(this.backupFile));
      if (this.isKitKat) {
        startPhotoZoom(Uri.fromFile(new File(PhotoGetPathUtil.getPath(getApplicationContext(), intent.getData()))), backupUri);
      } else {
        startPhotoZoom(intent.getData(), backupUri);
      }
      break;
    case 1: 
      try
      {
        // Any exception while reading the camera result is swallowed. The flow then simply ends
        // without a crop.
        File tempFile = new File(CameraUtil.getResultPhotoPath(this, intent, Utils.CameraSavePath));
        File photoBackupDir = new File(Utils.Camera_Footprint_Temp);
        if (!photoBackupDir.exists()) {
          photoBackupDir.mkdir();
        }
        Uri photoBackupUri = Uri.fromFile(new File(this.backupFile));
        startPhotoZoom(Uri.fromFile(tempFile), photoBackupUri);
      }
      catch (Exception e) {}
      break;
    case 2: 
      // Cropping with return-data false writes the image to backupFile. The upload reads that
      // file, not the intent's contents.
      if (intent != null)
      {
        CustomProgressDialog.startProgressDialog(this, "正在上传...");
        updateAvatar();
      }
      break;
    default: 
      break;
    }
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.update_album_activity);
    // The OSS context must be set before the bucket is created. setContentView must run before
    // afterViews, which looks up views.
    OSSClient.setApplicationContext(getApplicationContext());
    this.mSampleBucket = new OSSBucket("cloud-files");
    this.mSampleBucket.setBucketACL(AccessControlList.PUBLIC_READ);
    afterViews();
  }
  
  /**
   * Reads the album's current values from the intent extras and fills the form with them. It also
   * wires the delete and cover-tap listeners.
   */
  public void InitView()
  {
    this.gson = new Gson();
    BitmapUtils bitmapUtils = new BitmapUtils(this);
    Intent intent = getIntent();
    this.AlbumName = intent.getStringExtra("AlbumName");
    this.AlbumDesc = intent.getStringExtra("AlbumDesc");
    this.AlbumCover = intent.getStringExtra("AlbumCover");
    this.AlbumId = intent.getStringExtra("AlbumId");
    this.maActionBar = ((ActionBar)findViewById(R.id.action_bar));
    this.Album_Name = ((EditText)findViewById(R.id.Album_Name));
    this.Album_Desc = ((EditText)findViewById(R.id.Album_Desc));
    this.Album_Image = ((ImageView)findViewById(R.id.Album_Image));
    this.Del_Album = ((Button)findViewById(R.id.Del_Album));
    this.Album_Name.setText(this.AlbumName);
    this.Album_Desc.setText(this.AlbumDesc);
    this.Album_Name.setText(this.AlbumName);
    // Shows the existing cover when a URL was passed in, and a placeholder drawable otherwise.
    if (!TextUtils.isEmpty(this.AlbumCover)) {
      bitmapUtils.display(this.Album_Image, this.AlbumCover);
    } else {
      this.Album_Image.setImageResource(R.drawable.add_picture);
    }
    this.Del_Album.setOnClickListener(new DelByAlbumId());
    this.Album_Image.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        UpdateAlbumActivity.this.showActionSheetDialog();
      }
    });
  }
  
  /**
   * Offers the two photo sources only when external storage is mounted. It closes any open sheet
   * before opening a new one.
   */
  private void showActionSheetDialog() {
    if (!MyProfileFragment.hasSdcard())
    {
      ToastUtil.showMessage(this, "未找到存储空间，无法使用~");
      return;
    }
    ActionSheetDialog.stopDialog();
    // TreeMap orders the options by the natural order of their label strings, not by insertion
    // order.
    Map<String, View.OnClickListener> map = new TreeMap<>();
    map.put("用户拍照", new View.OnClickListener() {
      public void onClick(View view) {
        ActionSheetDialog.stopDialog();
        CameraUtil.takePhoto(UpdateAlbumActivity.this, Utils.Camera_Footprint, CameraUtil.genFileName(), 1);
      }
    });
    map.put("个人相册", new View.OnClickListener() {
      public void onClick(View view) {
        ActionSheetDialog.stopDialog();
        CameraUtil.doPickPhotoFromGallery(UpdateAlbumActivity.this, 0);
      }
    });
    ActionSheetDialog.startDialog(this, map, null);
  }
  
  /**
   * Sends the form fields, and for coverurl uses the newly uploaded imageUrl if there is one,
   * otherwise the cover passed in. It handles the response the same way as DelAlbum.
   */
  public void UpdateSendhttp()
  {
    RequestParams params = new RequestParams();
    params.addBodyParameter("albumid", this.AlbumId);
    params.addBodyParameter("name", this.Album_Name.getText().toString());
    params.addBodyParameter("desc", this.Album_Desc.getText().toString());
    if (this.imageUrl.equals("")) {
      params.addBodyParameter("coverurl", this.AlbumCover);
    } else {
      params.addBodyParameter("coverurl", this.imageUrl);
    }
    new HttpUtils_2(15000).send(HttpRequest.HttpMethod.POST, Constants.Http.URL_BASE + "UpdatePhotoAlbumNew", params, new RequestCallBack<String>() {
      public void onFailure(HttpException error, String msg) {
        if (UpdateAlbumActivity.this != null) {
          ToastFactory.showToast(UpdateAlbumActivity.this, "网络异常");
        }
      }
      
      public void onSuccess(ResponseInfo<String> responseInfo) {
        DeletePhotoData resultData = UpdateAlbumActivity.this.gson.fromJson(responseInfo.result, DeletePhotoData.class);
        if (resultData.getErrorCode() == 0)
        {
          if ((resultData.getCommonreturn().getIntvalue() == 0) && (resultData.getCommonreturn().isBoolvalue()))
          {
            if (UpdateAlbumActivity.this != null) {
              ToastFactory.showToast(UpdateAlbumActivity.this, resultData.getCommonreturn().getStringvalue());
            }
            UpdateAlbumActivity.this.startActivity(new Intent(UpdateAlbumActivity.this, AlbumActivity.class));
            UpdateAlbumActivity.this.finish();
            return;
          }
          if (UpdateAlbumActivity.this != null)
          {
            ToastFactory.showToast(UpdateAlbumActivity.this, resultData.getCommonreturn().getStringvalue());
            return;
          }
        }
        else if (UpdateAlbumActivity.this != null) {
          ToastFactory.showToast(UpdateAlbumActivity.this, resultData.getErrorInfo());
        }
      }
    });
  }
  
  private void startPhotoZoom(Uri uri, Uri backupUri)
  {
    // Requests a 1:1 crop scaled to 145 by 145 pixels, saved as JPEG to backupUri. The result
    // comes back with request code 2.
    Intent intent = new Intent("com.android.camera.action.CROP");
    intent.setDataAndType(uri, "image/*");
    intent.putExtra("crop", "true");
    intent.putExtra("scale", true);
    intent.putExtra("return-data", false);
    intent.putExtra("output", backupUri);
    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    intent.putExtra("noFaceDetection", true);
    intent.putExtra("aspectX", 1);
    intent.putExtra("aspectY", 1);
    intent.putExtra("outputX", 145);
    intent.putExtra("outputY", 145);
    startActivityForResult(intent, 2);
  }
  
  public static boolean hasSdcard()
  {
    // "mounted" is the value of Environment.MEDIA_MOUNTED.
    return Environment.getExternalStorageState().equals("mounted");
  }
  
  private void updateAvatar()
  {
    // The upload result comes back through mHandler, which handles message 1001 with "result" and
    // "url_avatar" in its data.
    new uploadAvatar(this.mSampleBucket, 0, this.backupFile, null, this.mHandler).uploadPictureTask();
  }
  
  /**
   * Click listener for the delete button; it deletes at once, with no confirmation.
   */
  private class DelByAlbumId
    implements View.OnClickListener
  {
    private DelByAlbumId() {}
    
    public void onClick(View view)
    {
      UpdateAlbumActivity.this.DelAlbum();
    }
  }
}
