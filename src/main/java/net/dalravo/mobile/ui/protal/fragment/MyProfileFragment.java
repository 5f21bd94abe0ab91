/*
 * Shows the signed-in parent's profile (avatar, name, nickname, birthday, location and phone) from
 * the application's cached ParentsDetailedlistData, and lets the user edit it in place. All fields
 * start read-only. The edit button snapshots the current values, unlocks the fields and tells the
 * host activity through OnArticleSelectedListener; finish() then restores the cached values and
 * complete() saves. A new avatar goes through the camera (request 1) or the gallery (request 0),
 * then the system crop screen (request 2) writing to backupFile, then uploadAvatar, which reports
 * back to mHandler with message 1001. complete() sends an EditPublicUser request only when
 * something changed; on success it awards points and re-fetches the profile into the application
 * cache.
 */
package net.dalravo.mobile.ui.protal.fragment;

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
import net.dalravo.mobile.myself.IntegralUtil;
import net.dalravo.mobile.service.RequestNamevaluePairList;
import net.dalravo.mobile.task.uploadAvatar;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.bean.ParentsDetailedlistData;
import net.dalravo.mobile.ui.bean.PointRuleBean;
import net.dalravo.mobile.ui.protal.UpdateMobileFragmentActivity_;
import net.dalravo.mobile.userregister.fragment.DatepickerDialog;
import net.dalravo.mobile.userregister.fragment.DistrictSelectDialog;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.PhotoGetPathUtil;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.view.CircleImageBorderView;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.umeng.UmengAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
@EFragment
public class MyProfileFragment extends BaseFragment implements View.OnClickListener {
    @ViewById(R.id.my_profile_avatar)
    protected CircleImageBorderView avatar;
    @ViewById(R.id.my_profile_myname_et)
    protected EditText myNameEt;
    @ViewById(R.id.my_profile_mynickname_et)
    protected EditText myNicknameEt;
    @ViewById(R.id.my_profile_mybirthday_text)
    protected TextView birthdayTextview;
    @ViewById(R.id.my_profile_myaddress_text)
    protected TextView addressTextview;
    @ViewById(R.id.my_profile_myaddress_layout)
    protected LinearLayout myaddressLayout;
    @ViewById(R.id.my_profile_mybirthday_layout)
    protected LinearLayout birthdayLayout;
    @ViewById(R.id.my_profile_avatar_layout)
    protected LinearLayout avatarLayout;
    @ViewById(R.id.my_profile_edit_persen_btn)
    protected Button editButton;
    @ViewById(R.id.my_profile_mycontact)
    protected LinearLayout contactLayout;
    @ViewById(R.id.my_profile_mycontactTx_text)
    protected TextView contactTextview;
    @ViewById(R.id.my_profile_contact_ly)
    protected LinearLayout contactLy;
    /**
     * These indicator images are shown only while editing; the edit button makes them visible, and
     * finish and complete hide them again.
     */
    @ViewById(R.id.my_profile_myname_newnext)
    protected ImageView newnextName;
    @ViewById(R.id.my_profile_mynickname_newnext)
    protected ImageView newnextNickName;
    @ViewById(R.id.my_profile_avatar_newnext)
    protected ImageView newnextAvater;
    @ViewById(R.id.my_profile_myaddress_newnext)
    protected ImageView newnextAddress;
    @ViewById(R.id.my_profile_mybirthday_newnext)
    protected ImageView newnextBirthday;
    @ViewById(R.id.my_profile_mycontactTx_newnext)
    protected ImageView newnextContact;
    /**
     * Cached profile data read once in onCreate; only its phone number is used here, as the owner
     * passed to the avatar upload.
     */
    private ParentsDetailedlistData.ChildrenInfoListData childrenInfoListData;
    /**
     * On API 19 and above the gallery result is turned into a file path with PhotoGetPathUtil
     * before cropping; older versions pass the returned URI straight to the crop screen.
     */
    final boolean isKitKat = Build.VERSION.SDK_INT >= 19;
    /**
     * birthday holds the raw server value, and originBirthday holds its part before the first
     * space, so "2010-05-01 00:00:00" shows as "2010-05-01". The edit button later overwrites
     * originBirthday with the shown text, which finish puts back.
     */
    private String birthday, originBirthday;
    private IntegralUtil integralUtil;
    /**
     * Snapshots taken when the edit button is pressed; complete compares the current fields
     * against them to decide whether a save request is needed.
     */
    private String originName = "", originNickname = "", originLocation = "", originImageUrl = "";
    /**
     * Fixed path the crop screen writes to and the uploader reads from, so every new avatar reuses
     * the same temp file.
     */
    private String backupFile = Utils.Camera_Footprint_Temp + "temp.jpeg";
    /**
     * imageUrl is set only by a successful upload message and stays empty until then; tel comes
     * from the cached profile in onActivityCreated.
     */
    private String imageUrl = "", tel = "";
    protected OSSBucket mSampleBucket;
    static {
        OSSClient.setGlobalDefaultTokenGenerator(new TokenGenerator() {
            @Override
            public String generateToken(String httpMethod, String md5, String type, String date,
                                        String ossHeaders, String resource) {
                // The string to sign joins method, MD5, content type and date with newlines, then
                // appends the OSS headers and the resource with no separator between them.
                String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date + "\n" + ossHeaders + resource;
                return OSSToolKit.generateToken("YOUR_OSS_ACCESS_KEY_ID",
                        "YOUR_OSS_ACCESS_KEY_SECRET", content);
            }
        });
        OSSClient.setGlobalDefaultHostId("oss-cn-hangzhou.aliyuncs.com");
        OSSClient.setGlobalDefaultACL(AccessControlList.PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_profile, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The OSS client needs the application context before the bucket is created and before any
        // upload uses it.
        OSSClient.setApplicationContext(getActivity());
        mSampleBucket = new OSSBucket("cloud-files");
        mSampleBucket.setBucketACL(AccessControlList.PUBLIC_READ);
        childrenInfoListData = application.getParentsDetailedlistData().getData();
        integralUtil = new IntegralUtil(application);
    }

    /**
     * Page name for analytics; onResume starts it and onPause ends it, so each visible period is
     * counted once.
     */
    private static final String UmengPage = "我的资料： MyProfileFragment";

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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached even though the views start disabled: Android does not deliver
        // clicks to a disabled view, so these actions only work after the edit button enables
        // them.
        myNameEt.setEnabled(false);
        myNicknameEt.setEnabled(false);
        avatarLayout.setEnabled(false);
        birthdayLayout.setEnabled(false);
        myaddressLayout.setEnabled(false);
        contactLayout.setEnabled(false);
        editButton.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        myaddressLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        // Each field is filled only when the cached value is non-null; otherwise the layout's
        // default text stays.
        if (application.getParentsDetailedlistData().getData().getImg() != null) {
            ImageLoader.getInstance().displayImage(
                    application.getParentsDetailedlistData().getData().getImg(),
                    avatar, ImageViewOptions.getPersonPicOptions());
        }
        if (application.getParentsDetailedlistData().getData().getName() != null) {
            myNameEt.setText(application.getParentsDetailedlistData().getData().getName());
        }
        if (application.getParentsDetailedlistData().getData().getNickName() != null) {
            myNicknameEt.setText(application.getParentsDetailedlistData().getData().getNickName());
        }
        if (application.getParentsDetailedlistData().getData().getBirth() != null) {
            birthday = application.getParentsDetailedlistData().getData().getBirth();
            // split never returns an empty array for a non-empty string, so parts[0] is the whole
            // value when there is no space.
            String[] parts = birthday.split(" ");
            originBirthday = parts[0];
            birthdayTextview.setText(originBirthday);
        }
        if (application.getParentsDetailedlistData().getData().getLoction() != null) {
            addressTextview.setText(application.getParentsDetailedlistData().getData().getLoction());
        }
        tel = childrenInfoListData.getTel();
    }

    /**
     * Set in onAttach and used to tell the host when edit mode starts and ends.
     */
    OnArticleSelectedListener mListener;

    // Container Activity must implement this interface
    public interface OnArticleSelectedListener {
        public void onArticleSelected(Boolean state);
    }

    /**
     * The cast fails fast, with a readable message, if the host activity does not implement the
     * listener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnArticleSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implementOnArticleSelectedListener");
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 点击头像框
            case R.id.my_profile_avatar_layout: {
                // Camera and crop output go to external storage paths, so without mounted storage
                // the user only gets a message.
                if (hasSdcard()) {
                    // 用户选择---相机拍照或个人相册
                    ActionSheetDialog.stopDialog();
                    // A TreeMap iterates in key order, not in the order the two options are put.
                    Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
                    map.put("用户拍照", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActionSheetDialog.stopDialog();
                            // Request code 1 is handled by the camera branch of onActivityResult.
                            CameraUtil.takePhoto(getActivity(), Utils.Camera_Footprint,
                                    CameraUtil.genFileName(), 1);
                        }
                    });
                    map.put("个人相册", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActionSheetDialog.stopDialog();
                            // Request code 0 is handled by the gallery branch of onActivityResult.
                            CameraUtil.doPickPhotoFromGallery(getActivity(), 0);
                        }
                    });
                    ActionSheetDialog.startDialog(getActivity(), map, null);
                } else {
                    if (getActivity() != null) {
                        ToastUtil.showMessage(getActivity(), "未找到存储空间，无法使用~");
                    }
                }
                break;
            }
            // 出生日期
            case R.id.my_profile_mybirthday_layout: {
                // The picked date only changes the text view; it reaches the server only when
                // complete sends it.
                DatepickerDialog datepicker = new DatepickerDialog(getActivity());
                datepicker.setOnListener(new DatepickerDialog.onDatepickerDialogListener() {
                    @Override
                    public void getDate(String date) {
                        birthdayTextview.setText(date);
                    }
                });
                datepicker.show();
                break;
            }
            // 所在地址
            case R.id.my_profile_myaddress_layout: {
                // Like the birthday, the chosen district is only shown until complete sends it.
                DistrictSelectDialog districtdialog = new DistrictSelectDialog(getActivity(), new DistrictSelectDialog.OnDistrictSelectDialogListener() {
                    @Override
                    public void getDistrict(String district) {
                        addressTextview.setText(district);
                    }
                });
                districtdialog.setCancelable(true);
                districtdialog.setCanceledOnTouchOutside(true);
                districtdialog.show();
                break;
            }
            // 手机号
            case R.id.my_profile_mycontact: {
                // The phone number is changed in a separate screen keyed by the profile id, so
                // complete never sends it.
                Intent intent = new Intent(getActivity(), UpdateMobileFragmentActivity_.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", application.getParentsDetailedlistData().getData().getId() + "");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            // 编辑按钮
            case R.id.my_profile_edit_persen_btn: {
                // Notifies the host first, then snapshots the shown values. The avatar snapshot is
                // the newly uploaded URL when one exists, otherwise the cached server image; if
                // both are missing, the previous snapshot stays.
                mListener.onArticleSelected(true);
                originName = myNameEt.getText().toString().trim();
                originNickname = myNicknameEt.getText().toString().trim();
                originLocation = addressTextview.getText().toString().trim();
                originBirthday = birthdayTextview.getText().toString().trim();
                if (imageUrl.equals("")) {
                    if (application.getParentsDetailedlistData().getData().getImg() != null) {
                        originImageUrl = application.getParentsDetailedlistData().getData().getImg();
                    }
                } else {
                    originImageUrl = imageUrl;
                }
                myNameEt.setEnabled(true);
                myNicknameEt.setEnabled(true);
                avatarLayout.setEnabled(true);
                birthdayLayout.setEnabled(true);
                myaddressLayout.setEnabled(true);
                contactLayout.setEnabled(true);
                newnextAvater.setVisibility(View.VISIBLE);
                newnextAddress.setVisibility(View.VISIBLE);
                newnextBirthday.setVisibility(View.VISIBLE);
                newnextName.setVisibility(View.VISIBLE);
                newnextNickName.setVisibility(View.VISIBLE);
                newnextContact.setVisibility(View.VISIBLE);
                // The edit button stays hidden until finish or complete shows it again.
                editButton.setVisibility(View.GONE);
                break;
            }
            default: {
                break;
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // resultCode 为 0 时表示用户取消，不做处理
        super.onActivityResult(requestCode, resultCode, intent);
        // A result code of 0 is Activity.RESULT_CANCELED, so a cancelled camera, gallery or crop
        // leaves everything as it was.
        if (resultCode != 0) {
            switch (requestCode) {
                // 相册选择返回的图片并截图
                case 0:
                    // 创建备份目录
                    File backupDir = new File(Utils.Camera_Footprint_Temp);
                    if (!backupDir.exists()) {
                        backupDir.mkdirs();
                    }
                    File backupfile = new File(backupFile);
                    Uri backupUri = Uri.fromFile(backupfile);
                    if (isKitKat) {
                        startPhotoZoom(Uri.fromFile(new File(PhotoGetPathUtil.getPath(getActivity(), intent.getData()))), backupUri);
                    } else {
                        startPhotoZoom(intent.getData(), backupUri);
                    }
                    break;
                // 拍照返回后截图
                case 1:
                    try {
                        // The camera result is resolved to a file path through CameraUtil; if that
                        // or the crop start throws, the exception is dropped and no crop screen
                        // opens.
                        File tempFile = new File(CameraUtil.getResultPhotoPath(getActivity(), intent,
                                Utils.CameraSavePath));
                        // 创建备份目录
                        File photoBackupDir = new File(Utils.Camera_Footprint_Temp);
                        if (!photoBackupDir.exists()) {
                            photoBackupDir.mkdir();
                        }
                        File photoBackupfile = new File(backupFile);
                        Uri photoBackupUri = Uri.fromFile(photoBackupfile);
                        startPhotoZoom(Uri.fromFile(tempFile), photoBackupUri);
                    } catch (Exception e) {
                    }
                    break;
                // 裁切完成后上传头像
                case 2:
                    // The cropped image is already in backupFile. The progress dialog started here
                    // is closed by mHandler when the uploader posts message 1001.
                    if (intent != null) {
                        // 修改头像
                        CustomProgressDialog.startProgressDialog(getActivity(),"正在上传...");
                        updateAvatar();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Receives the uploader's result. Message 1001 carries a "result" flag and the uploaded
     * "url_avatar"; the progress dialog is closed whether or not the upload succeeded.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    Bundle bundle = msg.getData();
                    // getBoolean returns false when the key is missing, which is treated as a
                    // failed upload.
                    Boolean result2 = bundle.getBoolean("result");
                    if (result2) {
                        // Storing the URL here is what lets complete detect an avatar change and
                        // send it as Img.
                        imageUrl = bundle.getString("url_avatar");
                        ImageLoader.getInstance()
                                .displayImage(
                                        imageUrl,
                                        avatar,
                                        ImageViewOptions.getPersonPicOptions());
                        LogHelper.i("TAG", "mHandler--imageUrl:" + imageUrl);
                    }
                    CustomProgressDialog.stopProgressDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends the profile edit. Empty name, nickname, birthday or location are left out of the
     * request, while Img is always sent, as an empty string when no new avatar was uploaded. Keys
     * are added first, then gainSignature runs, then the list is copied into the POST body.
     */
    private void judgeRegister(String id, String name, String nickName, String birth, String loction, String img) {
        HttpUtils_2 httputils = new HttpUtils_2();
        RequestNamevaluePairList requestlist = new RequestNamevaluePairList(getActivity());
        requestlist.addKey("Method", "Sga.PublicUser.EditPublicUser");
        requestlist.addKey("Id", id);
        if (!name.equals("")) {
            requestlist.addKey("Name", name);
        }
        if (!nickName.equals("")) {
            requestlist.addKey("NickName", nickName);
        }
        if (!birth.equals("")) {
            requestlist.addKey("Birth", birth);
        }
        if (!loction.equals("")) {
            requestlist.addKey("Loction", loction);
        }
        if (img.equals("")) {
            requestlist.addKey("Img", "");
        } else {
            requestlist.addKey("Img", img);
        }
        requestlist.gainSignature();
        RequestParams param = new RequestParams();
        param.addBodyParameter(requestlist.list);
        httputils.send(HttpRequest.HttpMethod.POST, ServerContents.URL_NEW, param,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String arg1) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(responseInfo.result);
                            // A missing Success or Result key throws JSONException, which is only
                            // printed, so the user sees no message in that case.
                            boolean success = jsonObject.getBoolean("Success");
                            String result = jsonObject.getString("Result");
                            if (success) {
                                // Awards points for this action, type 25, using the login's garden
                                // id when a child exists and 0 otherwise; this is done before the
                                // profile is re-fetched.
                                if (application.isChildExist()) {
                                    executeTask(Integer.valueOf(application.getUser_2().getLoginInfo().getGardenID()), 25);
                                } else {
                                    executeTask(0, 25);
                                }
                                // Re-reads the profile so the application cache, which finish
                                // restores from, matches what the server saved.
                                accessInformation(id);
                            } else {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Runs integralUtil.OperPoint off the main thread; the returned rule is ignored and errors go
     * to the default SafeAsyncTask handling.
     */
    public void executeTask(final int gardenid, final int actionType) {
        SafeAsyncTask<PointRuleBean> task = new SafeAsyncTask<PointRuleBean>() {
            @Override
            protected void onPreExecute() throws Exception {
            }

            @Override
            public PointRuleBean call() throws Exception {
                PointRuleBean PointRuleBean = integralUtil.OperPoint(gardenid, actionType);
                return PointRuleBean;
            }

            @Override
            protected void onSuccess(final PointRuleBean pointRuleBean) throws Exception {

            }

            @Override
            protected void onException(final Exception e) throws RuntimeException {

                super.onException(e);
            }
        };
        task.execute();
    }

    /**
     * Fetches the profile by id, parses it with Jacksons and saves it into the application when
     * Success is true; otherwise it shows the server's Result text. Parse errors are only printed.
     */
    private void accessInformation(String Id) {
        HttpUtils_2 httputils = new HttpUtils_2();
        RequestNamevaluePairList requestlist = new RequestNamevaluePairList(getActivity());
        requestlist.addKey("Method", "Sga.PublicUser.GetPublicUserInfo");
        requestlist.addKey("Id", Id);
        requestlist.gainSignature();
        RequestParams param = new RequestParams();
        param.addBodyParameter(requestlist.list);
        httputils.send(HttpRequest.HttpMethod.POST, ServerContents.URL_NEW, param,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String arg1) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Jacksons jacsons = new Jacksons();
                        ParentsDetailedlistData parentsDetailedlistData = null;
                        try {
                            parentsDetailedlistData = jacsons.getObjectFromString(responseInfo.result, ParentsDetailedlistData.class);
                            if (parentsDetailedlistData.isSuccess()) {
                                application.saveLoginNewAccountRegister(parentsDetailedlistData);
                            } else {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), parentsDetailedlistData.getResult(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Jacksons.JsonException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 上传头像
     */
    private void updateAvatar() {
        // Uploads backupFile into the bucket, with the parent's phone number; the outcome comes
        // back to mHandler as message 1001.
        new uploadAvatar(mSampleBucket, 0, backupFile,tel,mHandler).uploadPictureTask();
    }
    /**
     * 裁切图片方法实现
     *
     * @param uri
     */
    private void startPhotoZoom(Uri uri, Uri backupUri) {
        // Asks the system crop screen for a 1:1 crop scaled to 145 by 145 JPEG. It writes to
        // backupUri instead of returning a bitmap, and its result comes back as request code 2.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        // return-data为true时,会直接返回bitmap数据,但是大图裁剪时会出现问题,推荐下面的做法
        // 我们不仅可以将 URI 和 MIME 类型传到 Intent 里，我们也可以添加为剪裁的图片指定输出（output）
        // 这里,EXTRA_OUTPUT的值为裁减后输出的保存路径，将剪切的图片保存到目标
        intent.putExtra("return-data", false);
        intent.putExtra("output", backupUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);// 取消人脸识别
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 输出图片宽高
        intent.putExtra("outputX", 145);
        intent.putExtra("outputY", 145);
        startActivityForResult(intent, 2);
    }
    //取消编辑，恢复原有资料
    public void finish(){
        ImageLoader.getInstance().displayImage(application.getParentsDetailedlistData().getData().getImg(), avatar, ImageViewOptions.getPersonPicOptions());
        myNameEt.setText(application.getParentsDetailedlistData().getData().getName());
        myNicknameEt.setText(application.getParentsDetailedlistData().getData().getNickName());
        birthdayTextview.setText(originBirthday);
        addressTextview.setText(application.getParentsDetailedlistData().getData().getLoction());
        myNameEt.setEnabled(false);
        myNicknameEt.setEnabled(false);
        avatarLayout.setEnabled(false);
        birthdayLayout.setEnabled(false);
        myaddressLayout.setEnabled(false);
        contactLayout.setEnabled(false);
        editButton.setVisibility(View.VISIBLE);
        mListener.onArticleSelected(false);
        newnextAvater.setVisibility(View.GONE);
        newnextAddress.setVisibility(View.GONE);
        newnextBirthday.setVisibility(View.GONE);
        newnextContact.setVisibility(View.GONE);
        newnextName.setVisibility(View.GONE);
        newnextNickName.setVisibility(View.GONE);
    }
    //完成，保存数据
    public void complete(){
            String name = myNameEt.getText().toString().trim();
            String nickname = myNicknameEt.getText().toString().trim();
            String birthday = birthdayTextview.getText().toString().trim();
            String address = addressTextview.getText().toString().trim();
            if (!name.equals(originName) || !nickname.equals(originNickname) || !originLocation.equals(address) || !originBirthday.equals(birthday)
                    || !originImageUrl.equals(imageUrl) && !imageUrl.equals("")) {
                judgeRegister(application.getParentsDetailedlistData().getData().getId() + "", name, nickname, birthday, address, imageUrl);
            }
            myNameEt.setEnabled(false);
            myNicknameEt.setEnabled(false);
            avatarLayout.setEnabled(false);
            birthdayLayout.setEnabled(false);
            myaddressLayout.setEnabled(false);
            contactLayout.setEnabled(false);
            mListener.onArticleSelected(false);
            newnextAvater.setVisibility(View.GONE);
            newnextAddress.setVisibility(View.GONE);
            newnextBirthday.setVisibility(View.GONE);
            newnextContact.setVisibility(View.GONE);
            newnextName.setVisibility(View.GONE);
            newnextNickName.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
    }
    /**
     * Ends the host activity with result code 30 and an empty intent; the fragment must still be
     * attached or getActivity() returns null.
     */
    public  void intentResult(){
        Intent intent = new Intent();
        getActivity().setResult(30, intent);
        getActivity().finish();
    }
    /**
     * True only when external storage reports MEDIA_MOUNTED; read-only or missing storage both
     * count as absent.
     */
    public static boolean hasSdcard() {// 检查手机是否有存储卡
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
}
