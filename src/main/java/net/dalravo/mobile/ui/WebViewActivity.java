/*
 * Shows the page named by the launching intent's URL extra in a WebView, with a bottom bar chosen
 * by the FROM extra: share and like controls for 1001, a join button for 1002, and nothing extra
 * otherwise. Page scripts call editShapeResource through the bridge named external3. An image box
 * offers camera or gallery; the picked file goes to updateAvatar, the handler gets message 1001
 * with the uploaded URL, and uploadImage posts it for the shape before reloading the page. A text
 * box opens WebEditActivity, and the page reloads when it returns with a non-zero result. mId
 * carries the clicked shape id from the bridge call to that final post.
 */
package net.dalravo.mobile.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.task.uploadAvatar;
import net.dalravo.mobile.ui.friendcircle.FriendCircleTalkActivity_;
import net.dalravo.mobile.ui.protal.fragment.MyProfileFragment;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.ShareDialog;
import net.dalravo.umeng.ShareUtils;
import net.dalravo.umeng.UmengAnalytics;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

//网页(正文)页面
public class WebViewActivity extends BaseUploadActivity implements View.OnClickListener{
	/**
	 * Request code for WebEditActivity; onActivityResult reloads the page when this request
	 * returns with a non-zero result.
	 */
	public static final int WEB_RESULT = 11;
	private static final String UmengPage = "网页： WebViewActivity";
	private MyApplication application;
	private Button attendBtn;
	/** WebView mWebView */
	private WebView mWebView;
	/** ActionBar */
	private ActionBar mActionBar;
	/**
	 * Cursor from the gallery query in onActivityResult, kept in a field so onDestroy can close
	 * it.
	 */
	public Cursor mCursor;
	/**
	 * Shape id from the latest editShapeResource call; it is sent to the editor and appended as
	 * the id query parameter of the upload post.
	 */
	public String mId;
	/**
	 * Parent's phone number, read once in initossd and handed to uploadAvatar on every upload.
	 */
	public String mPhone;
	private LinearLayout ll_bottom;
	private LinearLayout ll_fenxiang;
	private LinearLayout ll_pinglun;
	/** 活动底部条 */
	private LinearLayout ll_bottom_attend;
	private LinearLayout ll_shoucang;
	private LinearLayout ll_xihuan;
	private TextView tv_xihuan;
	/**
	 * Holds the captured photo path and, after a successful upload, the rewritten URL that is
	 * posted.
	 */
	private String imageUrl="";
	private String title;
	private String summary;
	/**
	 * Page URL from the intent; its host decides which links stay inside the WebView, and it is
	 * also the link offered by the share button.
	 */
	private String strURL;
	private String mUrl="";
	/**
	 * Like count from the LIKE extra (99 when absent); the shown number is computed from it on
	 * each toggle and it is never updated.
	 */
	int count;
	//来自哪一个页面的标示
	private int fromType;
	/**
	 * Flips on every successful togglelike; read together with islike to pick the next icon and
	 * count.
	 */
	boolean liked = false;
	//来自育儿学堂——FROM_YUER = 1001;
	private static final int FROM_YUER = 1001;
	
	//来自活动——FROM_HUODONG = 1002;
	private static final int FROM_HUODONG = 1002;
	
	//其他页面来着——FROM_OTHER = 1009;
	private static final int FROM_OTHER=1009;
	/** 是否喜欢 */
	private ImageView imageView_xihuan;
	/**
	 * Liked state when the page was opened, from the islike extra; it sets the first icon and
	 * which branch the like toggle follows.
	 */
	boolean islike;
	@SuppressLint({ "HandlerLeak", "JavascriptInterface", "SetJavaScriptEnabled" })
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Only message 1001 is acted on; its bundle carries a result flag and, on success, the
			// uploaded URL under url_avatar.
			switch (msg.what) {
			case 1001:

				Bundle bundle = msg.getData();
				Boolean result = bundle.getBoolean("result");

				if (result) {
					imageUrl = bundle.getString("url_avatar");
					// A URL beginning with the storage prefix gets that prefix swapped for the
					// image prefix with its path kept, so a stored /a.jpg is posted as the image
					// prefix followed by /a.jpg.
					if(imageUrl.startsWith("http://cloud-files.oss-cn-hangzhou.aliyuncs.com"))
						imageUrl = imageUrl.replace("http://cloud-files.oss-cn-hangzhou.aliyuncs.com","http://img.schoolapp.example");
					uploadImage(imageUrl);

				}
				// Stops the dialog started in updateAvatar whether or not the upload worked;
				// uploadImage shows no dialog of its own.
				CustomProgressDialog.stopProgressDialog();
				break;
			default:
				break;
			}
		};

	};
	/** 
	 * 加载网页布局样式
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		application = (MyApplication) getApplication();
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		// Back in the action bar walks back through the WebView history first and leaves the
		// activity only when there is none.
		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					WebViewActivity.this.onBackPressed();
				}
			}

		});
		islike = getIntent().getBooleanExtra("islike", false);
		mActionBar.setTitle("正文");
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom_bar);
		ll_fenxiang = (LinearLayout) findViewById(R.id.ll_fenxiang);
		ll_pinglun= (LinearLayout) findViewById(R.id.ll_pinglun);
		ll_shoucang= (LinearLayout) findViewById(R.id.ll_shoucang);
		ll_xihuan  = (LinearLayout) findViewById(R.id.ll_xihuan);
		tv_xihuan = (TextView) findViewById(R.id.tv_xihuan);
		ll_bottom_attend = (LinearLayout) findViewById(R.id.ll_bottom_attend);
		attendBtn = (Button) findViewById(R.id.btn_attend);
		imageView_xihuan = (ImageView) findViewById(R.id.wv_img_xihuan);
		ll_fenxiang.setOnClickListener(this);
		// A missing or unknown FROM value falls to FROM_OTHER, which shows neither optional bar.
		fromType = getIntent().getIntExtra("FROM", FROM_OTHER);
		switch (fromType) {
		case FROM_YUER:
			count = getIntent().getIntExtra("LIKE", 99);
			ll_bottom.setVisibility(View.VISIBLE);
			ll_fenxiang.setVisibility(View.VISIBLE);
			ll_pinglun.setVisibility(View.GONE);
			ll_shoucang.setVisibility(View.GONE);
			ll_xihuan.setVisibility(View.VISIBLE);
			tv_xihuan.setText("喜欢 "+count);
			if(islike){
				imageView_xihuan.setImageResource(R.drawable.icon_xihuan_ed);
			}else{
				imageView_xihuan.setImageResource(R.drawable.icon_xihuan);
			}
			ll_xihuan.setOnClickListener(this);
			break;
			
		case FROM_HUODONG:
			ll_bottom_attend.setVisibility(View.VISIBLE);
			attendBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
						paticipateCampaign();
				}
			});
			break;

		default:
			break;
		}

		mWebView = (WebView) findViewById(R.id.wv);
		try {
			strURL = getIntent().getStringExtra("URL");
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setUseWideViewPort(true);//关键点  
			mWebView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
			mWebView.getSettings().setBuiltInZoomControls(true);//设置支持缩放  
			mWebView.setWebViewClient(new WebViewClient() {  
	            @Override  
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	                // Only http and https links are handled here; because true is returned for
	                // every URL, links of any other scheme go nowhere.
	                if(!TextUtils.isEmpty(url)&&( url.startsWith( "http" ,0)||url.startsWith( "https" ,0))){
	                	String host = Uri.parse(url).getHost();
	                	// Hosts are compared ignoring case against strURL: with strURL on a.com, a
	                	// link to a.com/x loads here while b.com/x is sent to an external viewer,
	                	// and a failure to start that viewer is ignored.
	                	if(host != null && strURL != null && host.equalsIgnoreCase(Uri.parse(strURL).getHost())){
	                		view.loadUrl(url);
	                	}else{
	                		try{
	                			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	                		}catch(Exception e){
	                		}
	                	}
	                }
	                return true;  
	            }  
	        });  
			// Any exception while reading the extra, configuring or loading is caught and dropped,
			// so setup goes on to the bridge and phone lookup.
			mWebView.loadUrl(strURL);
		} catch (Exception e1) {

		}
		addJSmethod();
		// Fills mPhone, which updateAvatar needs before any image upload can run.
		initossd();

	}
	/** 
	 * 在Activity声明周期方法中，加载友盟的统计数据
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Page start and resume here are paired with page end and pause in onPause so the
		// analytics record this screen's visible time.
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}
	/** 
	 * 在Activity声明周期方法中，加载友盟的统计数据
	 */
	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}
	
	@SuppressLint("JavascriptInterface") 
	public void addJSmethod(){
		// Exposes this activity to page scripts as external3; on current platform levels only
		// methods marked @JavascriptInterface, such as editShapeResource, can be called.
		mWebView.addJavascriptInterface(this, "external3");// 传数据
	}

	public void initossd() {

		mPhone = ((MyApplication) getApplication()).getParentsDetailedlistData()
				.getData().getTel();

	}
	
	/**
	 * 当前页面被点击的那一项
	 * @param shapeid 当前被点击项目对应的ID
	 * @param shapeType 当前页面被点击的那一项
	 * @param resource 资源URL
	 */
	@JavascriptInterface
	public void editShapeResource(String shapeid,String shapeType,String resource,int page) {
		
		
		// imagebox asks for a new picture and textbox opens the text editor; other shape types do
		// nothing, and shapeType must not be null.
		if(shapeType.equals("imagebox")){
			mId = shapeid;
			if (MyProfileFragment.hasSdcard()) {
				// Closes any sheet still open before a new one is shown.
				ActionSheetDialog.stopDialog();
				// The TreeMap orders the two choices by their label strings, not by insertion.
				Map<String, View.OnClickListener> itemActionListener = new TreeMap<String, View.OnClickListener>();
				itemActionListener.put("用户拍照", new View.OnClickListener() {
					public void onClick(View v) {
						ActionSheetDialog.stopDialog();
						// Request code 1 for the camera and 0 for the gallery below match the
						// cases handled in onActivityResult.
						CameraUtil.takePhoto(WebViewActivity.this,
								Utils.Camera_Footprint, CameraUtil.genFileName(),1);
					}
				});
				itemActionListener.put("个人相册", new View.OnClickListener() {
					public void onClick(View v) {
				
						ActionSheetDialog.stopDialog();
						CameraUtil.doPickPhotoFromGallery(WebViewActivity.this,0);
					}
				});

				ActionSheetDialog.startDialog(WebViewActivity.this, itemActionListener, null);
			} else {
				ToastUtil.showMessage(WebViewActivity.this, "未找到存储空间，无法使用~");
			}

		}else if(shapeType.equals("textbox")){
			mId = shapeid;
			Intent i = new Intent(WebViewActivity.this, WebEditActivity.class);
			i.putExtra("id", mId);
			startActivityForResult(i, WEB_RESULT);
			
		}
	}

	/**
	 * Shows the progress dialog and starts the upload; the handler closes the dialog when message
	 * 1001 arrives.
	 */
	private void updateAvatar(String filepath) {
		CustomProgressDialog.startProgressDialog(this, "加载中...");
		new uploadAvatar(mSampleBucket, 0, filepath, mPhone, mHandler)
				.uploadPictureTask();
	}
	
	/**
	 * 上传图片
	 */
	public void uploadImage(String imageUrl){
		// Posts the image URL as the resource of shape mId; a success reloads the page so the new
		// picture appears, and a failure shows the returned message.
		HttpUtils_2 httputils = new HttpUtils_2();
		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("resource", imageUrl));
		httputils.send(HttpRequest.HttpMethod.POST, "" +
				"http://parent.album.schoolapp.example/v1/parentshapes/invoke/updateresource?id=" + mId, params,
		        new RequestCallBack<String>() {
			        @Override
			        public void onSuccess(ResponseInfo<String> responseInfo) {
			        	mWebView.reload();
			        	CustomProgressDialog.stopProgressDialog();
			        }
			        @Override
			        public void onFailure(HttpException error, String msg) {
			    		CustomProgressDialog.stopProgressDialog();
			            if(WebViewActivity.this!=null){
			         	   ToastFactory.showToast(WebViewActivity.this, msg);
			            }
			        }
			    });
	}
	/** 
	 * 该方法实现参与活动的用户
	 */
	private void paticipateCampaign(){

		HttpUtils_2 httputils = new HttpUtils_2(15000);
		httputils.configCurrentHttpCacheExpiry(5 * 1000);
		final String url = "http://publisher.schoolapp.example/v1/campaigns/invoke/participate";
	    RequestParams param = new RequestParams();
	    param.addBodyParameter("PersonId", application.getIDOfParent());
	    param.addBodyParameter("UserType","2");
	    // CampaignId comes from the id extra; the same id is passed on to the talk screen after
	    // joining.
	    param.addBodyParameter("CampaignId",getIntent().getStringExtra("id"));
		httputils.send(HttpRequest.HttpMethod.POST,
				url,
				param,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						
							Toast.makeText(WebViewActivity.this, arg1, 0).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						
						Toast.makeText(WebViewActivity.this, "参与活动成功", 0).show();
						// Only wechat-type campaigns go on to the talk screen, with tagid taken
						// from the id field of the addition JSON; a JSONException leaves tagid
						// empty.
						if(getIntent().getStringExtra("type")!=null && getIntent().getStringExtra("type").equals("wechat")){
							
							String tagid = "";
							try {
								tagid = new JSONObject(getIntent().getStringExtra("addition")).getString("id");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Intent intent = new Intent(WebViewActivity.this,FriendCircleTalkActivity_.class);
							intent.putExtra("id", getIntent().getStringExtra("id"));
							intent.putExtra("tagid", tagid);
							intent.putExtra("fromhuodong", true);
							startActivity(intent);
						}
					}

				});

	
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 返回按钮 Back == 0
		if (resultCode != 0) {
			switch (requestCode) {
			case WEB_RESULT:
				mWebView.reload();
				break;
			// Gallery pick: the content URI is resolved through the media store's DATA column to a
			// file path, and the first row's path is uploaded.
			case 0:
				
				
				Uri originalUri = intent.getData(); // 获得图片的uri

				 final String[] proj =  { MediaStore.Images.Media.DATA };  

				mCursor = managedQuery(originalUri, proj,
						null, null, null);
				
				
				int column_index = mCursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				mCursor.moveToFirst();
				String strpath = mCursor.getString(column_index);
				
				updateAvatar(strpath);
				break;
			// Camera capture: the saved photo path is resolved from the result and uploaded; any
			// exception while doing so is dropped.
			case 1:
				try{
					File tempFile = new File(CameraUtil.getResultPhotoPath(this, intent, Utils.CameraSavePath));
					if(tempFile!=null){
						imageUrl = CameraUtil.getResultPhotoPath(this, intent, Utils.CameraSavePath);
						updateAvatar(imageUrl);
					}
				}catch(Exception ex){
					
				}
				break;
				default:
					
			}

		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	
		// Closes the gallery cursor if a pick ever opened one.
		if (mCursor != null) {

			mCursor.close();

		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Title and summary come from the intent, with fixed fallback texts when either is absent;
		// strURL is the shared link.
		case R.id.ll_fenxiang:
			ShareDialog mShareDialog = new ShareDialog(this);
			title = getIntent().getStringExtra("title");
			summary = getIntent().getStringExtra("summary");
			title = (title==null)?"乐学园家长端":title;
			summary = (summary==null)?"乐学园家长端欢迎您的加入！！":summary;
			ShareUtils.getInstance(this).initShareDialog(
					WebViewActivity.this, strURL, title, summary, mShareDialog);
			mShareDialog.show();

			break;
		// Sends togglelike and, on success, flips the icon and number locally without reading the
		// response. With count 5 and not liked at open, the first success shows 6 and the next
		// shows 5 again.
		case R.id.ll_xihuan:
			HttpUtils_2 httpUtils = new HttpUtils_2(15000);
	    	httpUtils.configCurrentHttpCacheExpiry(1000);
	    	RequestParams params = new RequestParams();
	    	params.addBodyParameter("Id", getIntent().getStringExtra("id"));
	    	params.addBodyParameter("PersonId", application.getIDOfParent()+"");
	    	params.addBodyParameter("UserType","2");
	    	String urlString = "http://publisher.schoolapp.example/v1/news";
	    	httpUtils.send(HttpRequest.HttpMethod.POST, urlString+"/invoke/togglelike", params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					if(WebViewActivity.this!=null){
			         	   ToastFactory.showToast(WebViewActivity.this, arg1);
			            }
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					if(!islike){
						if(!liked){
							imageView_xihuan.setImageResource(R.drawable.icon_xihuan_ed);
							tv_xihuan.setText("喜欢 "+(count+1));
							liked = true;
						}else{
							tv_xihuan.setText("喜欢"+count);
							imageView_xihuan.setImageResource(R.drawable.icon_xihuan);
							liked = false;
						}
						
					}else{
						// Starting liked with count 5, the first success shows 4 with the plain
						// icon and sets liked; the next restores 5 and the filled icon.
						if(liked){
							imageView_xihuan.setImageResource(R.drawable.icon_xihuan_ed);
							tv_xihuan.setText("喜欢 "+count);
							liked = false;
						}else{
							tv_xihuan.setText("喜欢"+(count-1));
							imageView_xihuan.setImageResource(R.drawable.icon_xihuan);
							liked = true;
						}
					}
				}
			});
			break;

		default:
			break;
		}
	}

}
