/*
 * Lets a parent type a card number and attach it to a child. onCreate inflates the layout, and
 * findviewbyid reads the child id and parent slot from the launching Intent, binds the input box
 * and sets up the action bar. A submit click reaches SendHttp, which POSTs personid, cardnum and
 * parentsn to the AddCardToStudent endpoint. The reply is parsed with the Gson held in a field, so
 * findviewbyid must have run before any submit. On errorCode 0 a toast confirms and the activity
 * closes; otherwise the server's errorInfo is shown and the screen stays open for another try.
 */
package net.dalravo.mobile.myself;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.parent.bean.AddCardToStudentbean;

public class ChildrenAddCardFragmentActivity extends Activity  {
	private EditText Input_card;
	private String personid;
	private String cardnum;
	private int parentsn;
	MyApplication application;
	Gson gson;
	private ActionBar mActionBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.childrenaddcardactivity);
		findviewbyid();
	}
	public void findviewbyid() {
	// Defaults to 1 when the launching Intent has no "parents" extra.
	parentsn=	getIntent().getIntExtra("parents", 1);
		application = (MyApplication) getApplication();
		gson=new Gson();
		// The child whose cards the list screen shows.
		personid=getIntent().getStringExtra("childrenId");
		Input_card=(EditText) findViewById(R.id.input_Card);
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		mActionBar.setTitle("添加接送卡");
		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this,
				R.drawable.tab_back) {
			@Override
			public void performAction(View view) {
				super.performAction(view);
				finish();
			}
		});
	}
	public void SendHttp() {
		final RequestParams params = new RequestParams();
		// The card number is read from the box at send time as typed, so an empty box still sends
		// an empty cardnum.
		params.addBodyParameter("personid",personid);
		params.addBodyParameter("cardnum",Input_card.getText().toString());
		// parentsn is sent only for values 1 to 5, and each branch adds the same value. For
		// example 3 sends "3", while 0 or 6 sends the request with no parentsn field at all.
		if (parentsn==1) {
			params.addBodyParameter("parentsn", parentsn+"");
		}else if (parentsn==2) {
			params.addBodyParameter("parentsn", parentsn+"");
		}else if (parentsn==3) {
			params.addBodyParameter("parentsn", parentsn+"");
		}else if (parentsn==4) {
			params.addBodyParameter("parentsn", parentsn+"");
		}else if (parentsn==5) {
			params.addBodyParameter("parentsn", parentsn+"");
		}
		HttpUtils_2 httpUtils = new HttpUtils_2(15 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.Http.URL_BASE
				+ "AddCardToStudent", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String message) {
						if (ChildrenAddCardFragmentActivity.this != null) {
									Toast.makeText(
											ChildrenAddCardFragmentActivity.this,
											"网络异常", Toast.LENGTH_SHORT).show();
								
							}
				     }

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						// errorCode 0 means the card was added; any other code shows the errorInfo
						// text from the same reply.
						AddCardToStudentbean ReslutData=gson.fromJson(responseInfo.result, AddCardToStudentbean.class);
						if (ReslutData.getErrorCode()==0) {
							if (ChildrenAddCardFragmentActivity.this != null) {
								Toast.makeText(
										ChildrenAddCardFragmentActivity.this,
										"添加成功", Toast.LENGTH_SHORT).show();
							}	
						// Back to the card list underneath, which reloads on resume.
						finish();
						}
						else {
							if (ChildrenAddCardFragmentActivity.this != null) {
								Toast.makeText(
										ChildrenAddCardFragmentActivity.this,
										ReslutData.getErrorInfo()
												.toString(), Toast.LENGTH_SHORT)
										.show();
							}
						}
					}
				});
	}
	/**
	 * Only forwards to SendHttp, and each call starts its own request, so repeated taps send
	 * repeated POSTs.
	 */
	public void Card_submit(View v) {
		SendHttp();
	}
}
