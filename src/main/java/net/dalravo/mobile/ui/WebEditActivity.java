/*
 * Lets the user type a link and posts it to the server as the "resource" field for the record
 * whose id came in the intent. The button shows a progress dialog and calls uploadImage. Both of
 * its callbacks close the dialog. On success it returns RESULT_OK to the caller and finishes; on
 * failure it shows a toast and leaves the screen open for another try.
 */
package net.dalravo.mobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.widget.CustomProgressDialog;

import org.apache.http.message.BasicNameValuePair;

/**
 * <p>Description:链接编辑</p>
 */
public class WebEditActivity extends BaseActivity {
	/**
	 * Record id from the "id" extra, appended to the request query string; null when the extra is
	 * missing.
	 */
	public String mId;
	private EditText ed_web_dialog;
	private Button bt_pay;
	private ActionBar action_bar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_dialog_activity);
		// Must run before the click listener is set below, since it assigns bt_pay.
		init();
		data();
		bt_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Shown before the request starts and closed in both callback branches.
				CustomProgressDialog.startProgressDialog(WebEditActivity.this, "加载中...");
				uploadImage(ed_web_dialog.getText().toString());
			}
		});
	}


	@Override
	protected void afterViews() {
	}
	
	public void data(){
		mId = getIntent().getStringExtra("id");
	}
	
	
	public void init(){
		ed_web_dialog = (EditText) findViewById(R.id.ed_web_dialog);
		bt_pay = (Button) findViewById(R.id.bt_pay);
		
		action_bar = (ActionBar) findViewById(R.id.action_bar);
		// The back action calls onBackPressed, so the home button acts like the back key instead
		// of launching an intent.
		action_bar.setHomeLeftBackAction(new ActionBar.IntentAction(this){

			@Override
			public void performAction(View view) {
				onBackPressed();
			}
		});
		action_bar.setTitle("幼儿园在线");
	}
	
	/**
	 * 上传链接
	 * @param resource
	 */
	public void uploadImage(String resource){
		HttpUtils_2 httputils = new HttpUtils_2();
		RequestParams params = new RequestParams();
		// The typed text is sent unchanged, even when empty, as a body parameter, while the id
		// travels in the URL.
		params.addBodyParameter(new BasicNameValuePair("resource", resource));

		httputils.send(HttpRequest.HttpMethod.POST,
				"http://parent.album.app.example/v1/parentshapes/invoke/updateresource?id=" + mId,
				params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						CustomProgressDialog.stopProgressDialog();
						if(WebEditActivity.this != null)
							ToastFactory.showToast(WebEditActivity.this, "服务异常，请检查网络");
					}

					@Override
					public void onSuccess(ResponseInfo<String> t) {
						Intent intent = new Intent(WebEditActivity.this, WebViewActivity.class);
						CustomProgressDialog.stopProgressDialog();
						// The result intent carries no extras; the caller learns only that the
						// update succeeded.
						setResult(RESULT_OK, intent);
						finish();
					}

				});
	}
	
	
}
