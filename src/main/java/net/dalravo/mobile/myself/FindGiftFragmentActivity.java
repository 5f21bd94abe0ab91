/*
 * Shows a points-mall web page in a WebView. On creation it posts the current parent's user ID,
 * with user type 2, to a server endpoint and reads the page address from the JSON reply. It then
 * configures the WebView and loads that address. The action bar's back arrow and the hardware back
 * key both step back through the WebView history first, and leave the activity only when there is
 * no earlier page. Analytics page start and end calls bracket each resume and pause.
 */
package net.dalravo.mobile.myself;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.umeng.UmengAnalytics;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FindGiftFragmentActivity extends Activity {

	private ActionBar mActionBar;

	private static final String UmengPage = "积分商城： FindGiftFragmentActivity";
	
	protected MyApplication application;
	private String FindGiftFragmentActivity_2 = "FindGiftFragmentActivity ";
	
	private WebView wv;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jifenshangcheng);

		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		// Uses the same rule as onKeyDown: go back in the WebView history while there is any, and
		// otherwise fall back to the activity's own back handling.
		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View v) {
				if (wv.canGoBack()) {
					wv.goBack();
				} else {
					FindGiftFragmentActivity.this.onBackPressed();
				}
			}
		});
		mActionBar.setTitle("积分商城");
		wv = (WebView) findViewById(R.id.wv);
		application = (MyApplication) getApplication();
		
		// The request is started only after wv and application are assigned, because getpointUrl
		// reads application at once and its callback later uses wv.
		getpointUrl();
		
		
	}
	
	protected void onResume() {
		super.onResume();
	
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(FindGiftFragmentActivity.this);
	}

	protected void onPause() {
		super.onPause();
		
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(FindGiftFragmentActivity.this);
	}	

	/**
	 * Exposes this activity's public methods to page scripts under the name "external3". It is
	 * only called after a page address has been received, and it only acts on API 17
	 * (JELLY_BEAN_MR1) and above.
	 */
	@SuppressLint("JavascriptInterface") public void addJSmethod(){
		  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			  wv.addJavascriptInterface(this,"external3");     
		  }
	}
	
	
	
	
	public void getpointUrl() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The user ID comes from the parent details cached in the application. A null cached entry
		// would fail here, before any request is sent.
		list.add(new BasicNameValuePair("userID", ""+application.getParentsDetailedlistData().getData().getId()));
		list.add(new BasicNameValuePair("userType", ""+2));
		HttpUtils_2 httputils = new HttpUtils_2();
		RequestParams param = new RequestParams();
		param.addBodyParameter(list);
		// The reply arrives asynchronously. The failure callback takes no action, so the WebView
		// keeps no page in that case.
		httputils.send(HttpRequest.HttpMethod.POST, "http://api.school-app.example/photo.asmx/GetDuiLoginUrl", param,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
				 
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				JSONObject ob;
				try {
					
					ob = new JSONObject(responseInfo.result);
					
					
					// Only ErrorCode 0 leads to a page load; any other code leaves the screen
					// unchanged. A missing ErrorCode, commonreturn or stringvalue key throws
					// JSONException, which is only printed.
					int i = ob.getInt("ErrorCode");
					if (i == 0) {
						
						JSONObject TempString = ob.getJSONObject("commonreturn");
						url = TempString.getString("stringvalue") ;
						if (url != null) {
							
							
							// These settings are applied before loadUrl so that the first page
							// already runs with JavaScript, a wide viewport, overview mode and
							// zoom controls.
							WebSettings wvset = wv.getSettings();
							wvset.setJavaScriptEnabled(true);
							wvset.setUseWideViewPort(true);
							wvset.setLoadWithOverviewMode(true);
							wvset.setBuiltInZoomControls(true);

							wv.loadUrl(url);
							wv.setWebViewClient(new WebViewClient() {
								public boolean shouldOverrideUrlLoading(
										WebView view, String url) {// 页面往哪个url跳转操作
									view.loadUrl(url);// 根据传入的参数再去加载新的网页

									return true;// 返回true表示对于所有的网页跳转url操作都在当前webview内部消化掉，不会重定向得调用系统的浏览器那些东西
								}
								

							});
							addJSmethod();
						}else {
							
							ToastFactory.showToast(FindGiftFragmentActivity.this, "网址解析出错");
						}
					}
					
				
					
					
				} catch (JSONException e2) {
					
					e2.printStackTrace();
				} 
			}
			
		});
		

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only when the WebView has history. Otherwise the default
		// handling runs and the activity is left.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
			wv.goBack();
			return true;

		}
		return super.onKeyDown(keyCode, event);

	}

	

}
