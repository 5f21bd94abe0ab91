/*
 * Shows the growth-record preview in a WebView after three chained background steps, linked
 * through mHandler. afterViews reads the user name and starts getBBCAPIToekn. The token reply
 * (10016) goes to gainToken, which stores mTokenString and starts getTemplateId. The template
 * reply (10015) goes to gainTemplateid, which builds the preview URL from the token and the first
 * template's ID, Term and Session, then loads it. A reply with Success false ends the chain
 * silently, an empty template list shows a toast, and message 10014 is shown as a toast.
 */
package net.dalravo.mobile.ui.student;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.umeng.UmengAnalytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.view_grow_preview)
public class GrowFootprintPreviewActivity extends BaseFragmentActivity  {

	private static final String UmengPage = "成长档案3.5（预览）： GrowFootprintPreviewActivity";
	private String mGardenidString;
	private MyApplication mMyApplication;
	private String mUnameString;
	private String mTokenString;
	private WebView mWebView;

    /**
     * Built during activity construction, this Handler is bound to the main looper, so replies
     * posted from the worker threads are handled on the UI thread, where the WebView and toasts
     * may be touched.
     */
    private Handler mHandler = new Handler(){
    	
    	public void handleMessage(android.os.Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
			case 10014:
				
				String mString = msg.getData().getString(NetworkResult.data);
				
				Toast.makeText(GrowFootprintPreviewActivity.this, mString, Toast.LENGTH_SHORT).show();
				
				break;
			case 10016:
				
				String tokenString = msg.getData().getString(NetworkResult.data);
				gainToken(tokenString);
				
				break;
			case 10015:
				
				String tempString  = msg.getData().getString(NetworkResult.data);
				gainTemplateid(tempString);
				
				break;

			default:
				break;
			}
    		
    	};
    };
	
	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}
	
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}
	
	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void afterViews() {
		addBackAction();
		getMyActionBar().setTitle("成长档案预览");
		mMyApplication = (MyApplication)getApplication();
		
		mWebView = (WebView)findViewById(R.id.webview_preview);
		
		// JavaScript is enabled for the preview page; wide viewport with overview mode fits the
		// page to the screen width, and zoom is allowed.
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true); 
		
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setSupportZoom(true); 
		
		// A plain WebViewClient keeps link navigation inside this WebView rather than passing it
		// to a browser.
		mWebView.setWebViewClient(new WebViewClient());
		
        mUnameString = mMyApplication.getUser_2().getLoginInfo().getUserName();
		
		getBBCAPIToekn();
		
	}
	
	/**
	 * Runs the term/session request on a new thread; the reply arrives on the handler passed in,
	 * tagged with request.
	 */
	public void getTermSession(final String gardenid,final Handler mHandler,final int request){
		new Thread(){
			public void run() {
				ApiService.getTermSession(mGardenidString, mHandler, request);
			};
		}.start();
	}
	
	/**
	 * Requires mTokenString, which gainToken stores just before calling this.
	 */
	public void getTemplateId(){
		new Thread(){
			public void run() {
				ApiService.getTemplateId(mTokenString, mHandler, 10015);
			};
		}.start();
	}
	
	
	/**
	 * Each request runs on its own short-lived thread so the UI thread never blocks; the reply
	 * comes back as 10016.
	 */
	public void getBBCAPIToekn(){
		new Thread(){
			public void run() {
				ApiService.getBBCAPIToken(mUnameString, mHandler, 10016);
			};
		}.start();
	}
	
	public void gainToken(String str){
		JSONObject ob;
		try {
			ob = new JSONObject(str);
			// A missing Success field throws JSONException, which is caught and printed, so
			// nothing further is loaded.
			if(ob.getBoolean("Success")){
				mTokenString = ob.getJSONObject("Data").getString("Token");
				getTemplateId();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void gainTemplateid(String str){
		JSONObject ob;
		try {
			ob = new JSONObject(str);
			if(ob.getBoolean("Success")){
				JSONArray array = ob.getJSONArray("Data");
				if(array.length() > 0){
					// Only the first template is used; any later entries are ignored.
					JSONObject tempJsonObject =  (JSONObject) array.get(0);
					String Session = tempJsonObject.getString("Session");
					String Term = tempJsonObject.getString("Term");
					String templateid = tempJsonObject.getString("ID");
					
					// Example: token abc with ID x1, Term 1 and Session 2 gives
					// …/produce/app.html?token=abc&templateId=X1&term=1&session=2.
					StringBuilder url = new StringBuilder(ServerContents.DANGAN_35_URLString + "/produce/app.html?token=");
					url.append(mTokenString);
					url.append("&templateId="+templateid.toUpperCase());
					url.append("&term="+Term);
					url.append("&session=" + Session);
					mWebView.setVisibility(View.VISIBLE);
					mWebView.loadUrl(url.toString());
					
				}else{
					Toast.makeText(getApplicationContext(), "您未购买成长档案3.5", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	
}
