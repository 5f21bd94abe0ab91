/*
 * Manages a list of videos being uploaded to OSS object storage and publishes each finished video
 * to a web API. Starting the fragment with a video path inserts a new entry at the head of the
 * application's shared upload list and starts a resumable upload at once. When the video upload
 * succeeds, its thumbnail is uploaded next. Only when the thumbnail succeeds is the entry removed
 * from the list and the video URL, together with a JSON image list, sent as a GET request. Upload
 * callbacks only write progress and status into the shared entries, and a background loop asks the
 * main-thread handler to redraw the list once a second.
 */
package net.dalravo.mobile.uploadvideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.alibaba.sdk.android.oss.storage.TaskHandler;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.UUID;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.myself.IntegralUtil;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.PointRuleBean;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.ui.friendcircle.WeChatImgInfo;
import net.dalravo.mobile.ui.protal.fragment.TopicBaseFragmemt;
import net.dalravo.mobile.uploadvideo.UploadVideoListData.VideoUploadData;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.umeng.UmengAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.upload_list)
public class UploadVideoListFragment extends TopicBaseFragmemt {
	
	@App
	MyApplication application;
	
	private static final String UmengPage = "视频上传列表： "+ UploadVideoListFragment.class.getSimpleName();
	private static final String TAG = UploadVideoListFragment.class.getSimpleName() + " ";

	private UploadListAdapter adapter;
	private Activity mActivity;
	private ArrayList<VideoUploadData> data_list;
	private IntegralUtil integralUtil;
	
	private boolean needRefresh = false;
	private String description = " ";
	private String tagId;
	private String videoPath;
	private ListView listView;
	private String imgaddList;
	@Bean
	public Jacksons jacksons;
	@Bean
	protected MyServiceProvider serviceProvider;
	private LinearLayout videoLayout;
	
	/**
	 * Created with the default constructor while the fragment is being built, so its messages run
	 * on the main thread; this is why the refresh loop and the upload callbacks go through it
	 * instead of touching the adapter directly. For the 10002–10005 cases, arg1 is used as an
	 * index into data_list.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				// 上传完缩略图后把视频从列表中移除
				String path = msg.getData().getString("PATH");
				// Removes only the first entry whose video path equals the one in the message; a
				// second entry with the same path stays in the list.
				for (int i = 0; i < data_list.size(); i++) {
					if (data_list.get(i).getVideoPath().equals(path)) {
						VideoUploadData data = data_list.get(i);
						data_list.remove(i);
						adapter.notifyDataSetChanged();
						break;
					}
				}
				break;

			case 10001:
				adapter.notifyDataSetChanged();
				break;
			// Sets status 104 before cancelling, so when the cancelled task reports failure,
			// onFailure turns 104 into 102 rather than 105.
			case 10002:
				data_list.get(msg.arg1).setStatus(104);
				UploadVideoNew upload = data_list.get(msg.arg1).getUpload();
				if (upload != null && upload.getTaskHandler() != null) {
					upload.getTaskHandler().cancel();
				}
				break;
			// Reuses the entry's uploader when there is one; otherwise a new one is made. Resuming
			// reads the object key stored on the entry, so the upload continues into the same
			// object.
			case 10003:
				data_list.get(msg.arg1).setStatus(101);
				upload = data_list.get(msg.arg1).getUpload();
				if (upload == null) {
					upload = new UploadVideoNew(data_list.get(msg.arg1));
					data_list.get(msg.arg1).setUpload(upload);
				}
				upload.resumeUploadVideoNew();
				break;
			case 10004:
				playVideo(data_list.get(msg.arg1).getVideoPath());
				break;
			// Deletion is offered only at status 102, the status onFailure gives a task that was
			// cancelled through case 10002.
			case 10005:
				if (data_list.get(msg.arg1).getStatus() == 102) {
					// msg 在对话框回调前会被回收，先记下位置
					final int position = msg.arg1;
					final VideoUploadData target = data_list.get(position);
					new AlertDialog.Builder(getActivity())
					.setTitle("删除视频")
					.setMessage("确定删除吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							UploadVideoNew upload = target.getUpload();
							if (upload != null && upload.getTaskHandler() != null) {
								upload.getTaskHandler().cancel();
							}
							// Removal is by object, not by the saved position, so entries added or
							// removed while the dialog is open do not cause the wrong one to be
							// deleted.
							data_list.remove(target);
							adapter.notifyDataSetChanged();
							if(data_list.size()==0 || data_list==null){
								videoLayout.setVisibility(LinearLayout.VISIBLE);
								listView.setVisibility(ListView.GONE);
								myvideo_empty_image.setVisibility(ImageView.VISIBLE);
							}
							ToastFactory.showToast(getActivity(), "视频删除成功");
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							msg.what=101;
							dialog.cancel();
						}
					}).show();
				} else {
					ToastFactory.showToast(getActivity(), "请先暂停要删除视频");
				}

				break;
			}
		};
	};
	private ImageView myvideo_empty_image;

	/**
	 * Drives one video entry's upload; the task handle is kept so the handler can cancel it, and
	 * it is cleared once the upload succeeds.
	 */
	public class UploadVideoNew {
		private OSSFile ossFile = null;
		private VideoUploadData uploadData = null;
		private TaskHandler uploadHandler = null;

		public UploadVideoNew(VideoUploadData data) {
			this.uploadData = data;
		}

		public TaskHandler getTaskHandler() {
			return this.uploadHandler;
		}

		/**
		 * A fresh random GUID is put into the object key, so every start writes a new object;
		 * resumeUploadVideoNew instead reuses the key saved at the end of this method.
		 */
		public void startUploadVideoNew() {
			String prefix = null;
			String guid = UUID.randomUUID().toString();
			if (!TextUtils.isEmpty(this.uploadData.getVideoPath())) {
				prefix = Utils.getPreFix(this.uploadData.getVideoPath());
			}

			User.LoginInfo login = application.getUser_2().getLoginInfo();
			String objectkey = getObjectKey(login.getGardenID(),
					login.getUserid(), mYear, mMonth,
					application.getToken(), guid);
			// The key ends with "." plus the result of Utils.getPreFix on the video path, and the
			// same value is passed to setUploadFilePath.
			objectkey += "." + prefix;

			ossFile = new OSSFile(mSampleBucket, objectkey);
			try {
				this.ossFile.setUploadFilePath(this.uploadData.getVideoPath(),
						prefix);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// Enable uploading check
			this.ossFile.enableUploadCheckMd5sum();
			// call async upload interface
			this.uploadHandler = ossFile
					.ResumableUploadInBackground(new VideoSaveCallbackNew());

			this.uploadData.setObjectKey(objectkey);

		}

		/**
		 * Unlike the start path, no new key is built; this depends on startUploadVideoNew having
		 * stored the object key on the entry earlier.
		 */
		public void resumeUploadVideoNew() {

			String prefix = null;

			if (!TextUtils.isEmpty(this.uploadData.getVideoPath())) {
				prefix = Utils.getPreFix(this.uploadData.getVideoPath());
			}

			ossFile = new OSSFile(mSampleBucket, this.uploadData.getObjectKey());
			try {
				ossFile.setUploadFilePath(this.uploadData.getVideoPath(),
						prefix);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// Enable uploading check
			ossFile.enableUploadCheckMd5sum();
			// call async upload interface
			this.uploadHandler = ossFile
					.ResumableUploadInBackground(new VideoSaveCallbackNew());
		}

		public void deleteUploadVideoNew() {

		}

		public class VideoSaveCallbackNew extends SaveCallback {

			@Override
			public void onProgress(String objectKey, int byteCount,
					int totalSize) {
				// Widening to long before multiplying avoids int overflow: 30,000,000 bytes × 100
				// is more than Integer.MAX_VALUE. For example, 512 of 2048 bytes gives 51200 /
				// 2048 = 25.
				int value = (int) ((long) byteCount * 100 / totalSize);
				uploadData.setProgress(value);
			}

			@Override
			public void onFailure(String arg0, OSSException ossException) {
				// A failure that follows a cancel requested through case 10002 (status 104)
				// becomes 102; any other failure becomes 105.
				if (UploadVideoNew.this.uploadData.getStatus() == 104) {
					UploadVideoNew.this.uploadData
							.setStatus(102);
				} else {
					UploadVideoNew.this.uploadData
							.setStatus(105);
				}
			}

			@Override
			public void onSuccess(String objectKey) {
				// Status is not set to 103 here; that happens only after the thumbnail upload
				// succeeds. An entry with no thumbnail path therefore keeps its status and stays
				// in the list.
				UploadVideoNew.this.uploadHandler = null;
				UploadVideoNew.this.uploadData.setVideoUrl(ossFile
						.getResourceURL());

				// Also kept in a fragment field, but the thumbnail step reads the URL from its own
				// videoUrl field.
				videoPath = ossFile.getResourceURL();
				UploadVideoNew.this.uploadData.setProgress(100);

				if (!TextUtils.isEmpty(UploadVideoNew.this.uploadData
						.getThumbPath())) {
					UploadVideoThumbNew thumbNew = new UploadVideoThumbNew();
					thumbNew.videoUrl = ossFile.getResourceURL();
					thumbNew.uploadVideoThumbNew(UploadVideoNew.this.uploadData);
				}

			}
		}
	}

	/**
	 * Uploads the thumbnail after its video is done. Its success callback finishes the entry and
	 * triggers the publish request, using the video URL set by the caller before
	 * uploadVideoThumbNew runs.
	 */
	public class UploadVideoThumbNew {
		VideoUploadData uploadData;
		String guid = "";
		OSSFile ossFile = null;
		String prefix = "";
		String objectkey = "";
		String videoUrl = "";
		public void uploadVideoThumbNew(VideoUploadData data) {
			uploadData = data;
			guid = UUID.randomUUID().toString();
			if (!TextUtils.isEmpty(uploadData.getThumbPath())) {
				prefix = Utils.getPreFix(uploadData
						.getThumbPath());
			}

			User.LoginInfo login = application.getUser_2()
					.getLoginInfo();
			objectkey = getObjectKey(login.getGardenID(),
					login.getUserid(), mYear, mMonth,
					application.getToken(), guid);
			// Builds the key in the same way as the video key, with a new GUID. Here the prefix
			// starts as an empty string instead of null when the thumb path is empty.
			objectkey += "." + prefix;

			ossFile = new OSSFile(mSampleBucket, objectkey);
			try {
				ossFile.setUploadFilePath(
						uploadData.getThumbPath(),
						prefix);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// Enable uploading check
			ossFile.enableUploadCheckMd5sum();
			// call async upload interface
			mUploadHandler = ossFile
					.uploadInBackground(new ThumbSaveCallbackNew());

		}

		public class ThumbSaveCallbackNew extends SaveCallback {

			@Override
			public void onProgress(String arg0,
					int arg1, int arg2) {
				
			}

			@Override
			public void onFailure(String arg0, OSSException arg1) {
				// A thumbnail failure marks the entry 105 whatever its earlier status, and the
				// entry stays in the list.
				uploadData.setStatus(105);
			}

			@Override
			public void onSuccess(String arg0) {

				String imageurl = ossFile
						.getResourceURL();
				// Cuts off as many characters as the OSS host string has, without checking that
				// the URL really starts with it. For example, "<that host>/a/b.jpg" becomes
				// "/a/b.jpg", which is then put under the image host.
				imageurl = imageurl
						.substring(
								"http://topic-files-test.oss-cn-hangzhou.aliyuncs.com".length(),
								imageurl.length());
				imageurl = "http://imgs.school-app.example"
						+ imageurl;
				uploadData.setThumbUrl(imageurl);
				uploadData.setStatus(103);
				// Removal is routed through mHandler because this callback is not guaranteed to
				// run on the main thread, where the list and adapter live.
				Message msg = mHandler.obtainMessage();
				msg.what = 1000;
				Bundle b = new Bundle();
				b.putString("PATH", uploadData
						.getVideoPath());
				msg.setData(b);
				mHandler.sendMessage(msg);

				String prefix = Utils.getPreFix(videoUrl);
				// Produces "<child id>/friendCircle/<uuid>", followed by "." and the video URL's
				// prefix; for example, child id 42 gives "42/friendCircle/<uuid>.<prefix>".
				String fileKey = getObjectKeyVideo("friendCircle",application.getIDOfChild());
				fileKey += "." + prefix;
				
				WeChatImgInfo chatImgInfo = new WeChatImgInfo();
				chatImgInfo.setWeChat_Id(0);
				chatImgInfo.setWeChat_ImgId(0);
				chatImgInfo.setWeChat_ImgUrl(imageurl);
				chatImgInfo.setWeChat_Filekey(fileKey);
				chatImgInfo.setWeChat_ImgCreateTime("");
				chatImgInfo.setWeChat_ImgType(1);
				chatImgInfo.setWeChat_ImgStatus(1);
				chatImgInfo.setWeChat_VideoImg("");
				ArrayList<WeChatImgInfo> arrayList = new ArrayList<WeChatImgInfo>();
				arrayList.add(chatImgInfo);
				// If serialization throws, imgaddList keeps whatever it held before; it is null if
				// nothing was ever serialized.
				try {
					imgaddList = jacksons.readAsString(arrayList);
				} catch (Jacksons.JsonException e1) {

				}
				
				uploadALIURL(videoUrl, imgaddList);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list belongs to the application object, so entries and their running uploads outlive
		// this fragment and are seen again by later instances.
		data_list = application.getUploadList();
		integralUtil = new IntegralUtil(application);
		Intent intent1 = mActivity.getIntent();
		if (intent1 != null) {

			String path = intent1.getStringExtra("VIDEO_PATH");
			if (path != null) {

				String title = intent1.getStringExtra("VIDEO_CONTENT");
				String thumbPath = intent1.getStringExtra("THUMB_PATH");
				
				// description keeps its default single space unless VIDEO_CONTENT is present;
				// tagId is read only in that case, and otherwise stays null.
				if(intent1.getStringExtra("VIDEO_CONTENT")!=null){
					description = intent1.getStringExtra("VIDEO_CONTENT");
					tagId=intent1.getStringExtra("tagId");
				}

				// 视频数据添加到上传列表
				VideoUploadData uploadData = new VideoUploadData();
				uploadData.setVideoPath(path);
				uploadData.setThumbPath(thumbPath);
				uploadData.setVideoTitle(title);
				uploadData.setStatus(101);
				// Inserted at index 0, so the newest video is shown first; this also shifts the
				// positions of all existing entries by one.
				data_list.add(0, uploadData);
				
				// 开始上传
				UploadVideoNew upload = new UploadVideoNew(uploadData);
				// The upload starts before the uploader is attached to the entry. Until setUpload
				// runs, a resume request for this entry would make a second uploader.
				upload.startUploadVideoNew();
				uploadData.setUpload(upload);
			}
		}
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.upload_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		videoLayout=(LinearLayout)view.findViewById(R.id.myvideo_nocontent_linela);
		listView = (ListView) view.findViewById(R.id.upload_listView);
		myvideo_empty_image=(ImageView)view.findViewById(R.id.myvideo_empty_image);
		// With no entries, the empty-state layout and image are shown and the list is hidden; the
		// adapter is still attached below.
		if(data_list.size()==0 || data_list==null){
			videoLayout.setVisibility(LinearLayout.VISIBLE);
			myvideo_empty_image.setVisibility(ImageView.VISIBLE);
			listView.setVisibility(ListView.GONE);
		}
		listView = (ListView) view.findViewById(R.id.upload_listView);
		adapter = new UploadListAdapter(mActivity,mHandler,data_list);
		listView.setAdapter(adapter);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each onStart launches another refresh thread; needRefresh goes false only in onDestroy,
		// so a thread keeps posting while the fragment is stopped but not destroyed.
		needRefresh = true;
		refreshScreenRepeat();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		needRefresh = false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	// 执行积分任务
	public void executeTaskIntegral(final int gardenid, final int actionType) {
		// Runs the points call on a background thread; its result is not used, and exceptions go
		// to the default handling of SafeAsyncTask.
		new SafeAsyncTask<PointRuleBean>() {

			@Override
			protected void onPreExecute() throws Exception {

			}

			@Override
			public PointRuleBean call() throws Exception {
				PointRuleBean PointRuleBean = integralUtil.OperPoint(gardenid,
						actionType);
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
	 * Always posts under id 1010, so a new notification replaces the previous one instead of
	 * stacking; FLAG_AUTO_CANCEL dismisses it when it is tapped.
	 */
	public void uploadNotification(VideoUploadData videoData) {
		final VideoUploadData data = videoData;
		NotificationManager mNotiManager = (NotificationManager) mActivity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Tapping the notification opens the upload list screen through a PendingIntent with
		// request code 0 and no flags.
		Intent oIntent = new Intent(mActivity,UploadVideoListActivity_.class);
		PendingIntent oPendingIntent = PendingIntent.getActivity(mActivity, 0, oIntent,
				0);
		Notification mNoti = new Notification();
		mNoti.icon = R.drawable.ic_launcher;
		mNoti.tickerText = data.getVideoTitle() + " upload finished!";
		mNoti.when = System.currentTimeMillis();
		// setLatestEventInfo is gone from the platform: the same title, text and intent.
		mNoti.extras.putString(Notification.EXTRA_TITLE, data.getVideoTitle());
		mNoti.extras.putString(Notification.EXTRA_TEXT, "finished! click to check");
		mNoti.contentIntent = oPendingIntent;
		mNoti.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotiManager.notify(1010, mNoti);
	}

	// 刷新
	private void refreshScreenRepeat() {
		// Posts message 10001 about once a second so that progress and status values written by
		// the upload callbacks show up in the list.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (needRefresh) {
					Message msg = mHandler.obtainMessage();
					msg.what = 10001;
					mHandler.sendMessage(msg);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
public void uploadALIURL(String videoPath, String imageurl) {
        
        // The request timeout is 15 seconds and cached GET responses expire after 5 seconds.
        HttpUtils_2 httputils = new HttpUtils_2(15*1000);
        httputils.configCurrentHttpCacheExpiry(5*1000);
        
        httputils.send(HttpRequest.HttpMethod.GET, 
                getVideoURL(videoPath,imageurl), 
                new RequestCallBack<String>(){
            
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            	CustomProgressDialog.stopProgressDialog();
				if (getActivity() != null)
					ToastFactory.showToast(getActivity(), "网络异常");
            }
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                
            	CustomProgressDialog.stopProgressDialog();
            	try {
    				// The response must be JSON with a commonreturn object holding a boolvalue; if
    				// either is missing, a JSONException is thrown and only printed.
    				JSONObject object = new JSONObject(arg0.result);
    				JSONObject object2 = object.getJSONObject("commonreturn");
    				boolean boolvalue = object2.getBoolean("boolvalue");
    				if (boolvalue) {
    					// Toasts and the points task are skipped when the fragment is no longer
    					// attached, since getActivity() then returns null.
    					if (getActivity() != null){
    						Toast.makeText(getActivity(), "发视频成功", Toast.LENGTH_SHORT).show();
    						
    						// Action type 17 is sent with the garden ID from the login info when a
    						// child exists, and with 0 otherwise; Integer.valueOf throws if that
    						// ID is not numeric.
    						if(application.isChildExist()){
    							executeTaskIntegral(Integer.valueOf(application.getUser_2()
    		    						.getLoginInfo().getGardenID()), 17);
    						}else{
    							executeTaskIntegral(0, 17);
    						}
    						
    					}
    				} else {
    					if (getActivity() != null){
    						Toast.makeText(getActivity(), "发视频失败", Toast.LENGTH_SHORT).show();
    					}
    				}
    			} catch (JSONException e) {
    				e.printStackTrace();
    			} 
                
            }
        });
    }

    /**
     * Builds the query by plain concatenation: only the last four values go through encodeParam,
     * and the IDs are added as they are.
     */
    public String getVideoURL(String videoPath,String  imageurl){
        
        String loginId  ="login_id="+application.getParentsDetailedlistData().getData().getId()+"&";
        String loginType = "login_utype=2&";
        String studentid = "studentid="+application.getUser_2().getLoginInfo().getUserid()+"&";
        String ugid = "ugid="+application.getUser_2().getLoginInfo().getGardenID()+"&";
        String uclassid = "uclassid="+application.getUser_2().getLoginInfo().getClassID()+"&";
        String wechat_type = "wechat_type=WeChatVideo&";
        String wechat_value = "wechat_value="+encodeParam(videoPath)+"&";
        String content = "content="+encodeParam(description)+"&";
        String tag = "tag="+encodeParam(tagId)+"&";
        String ImageList = "ImageList="+encodeParam(imageurl);
     
        String url = "http://api.school-app.example/photo.asmx/AddWeChat?";
              
        // The quote and brace replacements only affect unencoded parts, because URLEncoder has
        // already escaped these characters in the encoded values; for example, {"a"} inside
        // ImageList already arrives as %7B%22a%22%7D.
        url =  (url+loginId
                +loginType+studentid+ugid+uclassid+wechat_type+wechat_value+content+tag+ImageList)
                .replace("\"", "%22").replace("{", "%7B").replace("}","%7D"); 
        
        return url;  
    }
	
	/**
	 * String.valueOf turns null into the text "null", so a missing tagId is sent as tag=null.
	 * UTF-8 is always supported, so the fallback is not expected to run.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}
	
	private String getObjectKeyVideo(String model, String albumOrUserId) {
				return  albumOrUserId + "/" + model + "/" +  UUID.randomUUID().toString();
	}
	
    private void playVideo(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String type = "video/*";
        intent.setDataAndType(Uri.parse(path), type);
        this.startActivity(intent);
    }
}
