/*
 * Lets the logged-in user change their password. afterViews shows the account name and adds a 修改密码
 * action that runs judgePassword. judgePassword trims the three fields, checks that none is empty
 * and that both new entries match, and only then calls setNewPassword with the user ID from the
 * application's parent data. setNewPassword posts a signed form request to ServerContents.URL_NEW
 * and reports the outcome in a toast: the success text, the server's Result message, or the HTTP
 * failure message. The activity stays open after the request in every case.
 */
package net.dalravo.mobile.ui.protal;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.service.RequestNamevaluePairList;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.umeng.UmengAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.update_pwd)
public class UpdatePwdFragmentActivity extends BaseFragmentActivity {
	private static final String UmengPage = "更改密码： UpdatePwdFragmentActivity";

	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}

	// 显示姓名的TextView
	@ViewById(R.id.update_pwd_name_content)
	TextView nameContent;

	// 那三个装着密码的EditText
	@ViewById(R.id.update_pwd_originaPassword_et)
	EditText originalPwd;
	@ViewById(R.id.update_pwd_newPassword_et)
	EditText newPwd;
	@ViewById(R.id.update_pwd_newPpasswordAgain_et)
	EditText newPwdAgain;

	@Bean
	protected MyServiceProvider serviceProvider;

	@App
	MyApplication application;

	// 原始密码，新密码，再次输入的新密码
	private String originalPwdStr;
	private String newPwdStr;
	private String newPwdAgainStr;

	@Override
	protected void afterViews() {
		nameContent.setText(application.getParentsDetailedlistData().getData().getAccount());

		getMyActionBar().setTitle(getString(R.string.change_password));

		getMyActionBar().addAction(new ActionBar.IntentAction(this,
				R.drawable.actionbar_menu_selector, "修改密码") {
			@Override
			public void performAction(View view) {
				judgePassword();
			}
		});
		//去掉Actionbar左边的图标，只剩下一个返回键
		backOnly();
	}

	// 判断填写的密码的有效性
	private void judgePassword() {
		// Trimming makes a field of only spaces count as empty, and sends "  ab " as "ab".
		originalPwdStr = originalPwd.getText().toString().trim();
		newPwdStr = newPwd.getText().toString().trim();
		newPwdAgainStr = newPwdAgain.getText().toString().trim();
		// Checks run in a fixed order (original, new, repeat, then match), and only the first
		// failing check shows a toast.
		if (originalPwdStr.equals("")) {
			Toast.makeText(getApplicationContext(), "请输入原密码", Toast.LENGTH_SHORT).show();
		} else if (newPwdStr.equals("")) {
			Toast.makeText(getApplicationContext(), "请输入新密码", Toast.LENGTH_SHORT).show();

		} else if (newPwdAgainStr.equals("")) {
			Toast.makeText(getApplicationContext(), "请再次输入新密码", Toast.LENGTH_SHORT).show();
		} else if (newPwdAgainStr.equals(newPwdStr)) {
			// The numeric user ID is turned into text by concatenation. The new password is sent
			// before the old one, in the order setNewPassword declares.
			setNewPassword(application.getParentsDetailedlistData().getData().getId() + "", newPwdStr,
					originalPwdStr);
		} else {
			Toast.makeText(getApplicationContext(), "两次输入的新密码不同", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	private void setNewPassword(String UserId, String password, String oldpassword) {

		HttpUtils_2 httputils = new HttpUtils_2();

		RequestNamevaluePairList requestlist = new RequestNamevaluePairList(getApplicationContext());
		requestlist.addKey("Method", "Sga.PublicUser.EditPassword");
		requestlist.addKey("UserId", UserId);
		requestlist.addKey("password", password);
		requestlist.addKey("oldpassword", oldpassword);
		// Called only after every key is added, as the last step before the list is read into the
		// request body.
		requestlist.gainSignature();

		RequestParams param = new RequestParams();
		param.addBodyParameter(requestlist.list);

		httputils.send(HttpRequest.HttpMethod.POST, ServerContents.URL_NEW, param, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (getApplicationContext() != null) {
					// The failure text from the HTTP library is shown as is.
					Toast.makeText(getApplicationContext(), arg1, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					// Expects JSON with a boolean Success and a string Result. Non-JSON text or a
					// missing key throws JSONException, which is only printed, so the user gets no
					// toast.
					JSONObject jsonObject = new JSONObject(arg0.result);
					boolean Success = jsonObject.getBoolean("Success");
					String result = jsonObject.getString("Result");
					// Result is read on both branches but shown only when Success is false.
					if (Success) {
						if (getApplicationContext() != null) {
							Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
						}
					} else {
						if (getApplicationContext() != null) {
							Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
