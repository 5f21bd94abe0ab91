/*
 * Lets a user reset a forgotten password in two server round trips: request an SMS verification
 * code for a phone number, then submit the number, a new password and that code. The phone number
 * is checked locally against a resource list of three-character prefixes before any request is
 * sent. Both requests are signed POSTs to the same endpoint, and their JSON replies carry a
 * Success flag and a Result message. A background countdown thread posts once a second to
 * mHandler, which relabels the code button and turns it back on when the count reaches zero. The
 * dialogs are chosen by a style number passed to showDialog.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.obdevex.parent.R;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.service.RequestNamevaluePairList;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.userregister.AgreementActivity_;

import org.json.JSONException;
import org.json.JSONObject;

@EFragment
public class FindSecretFragment extends BaseFragment implements View.OnClickListener {

	@ViewById(R.id.find_secret_verification_et)
	public EditText verificationEdt;
	@ViewById(R.id.find_secret_password_again_agreement_tv2)
	public TextView agreementTv;
	@ViewById(R.id.find_secret_button)
	public Button FindBt;
	@ViewById(R.id.find_secret_password_again_et)
	public EditText passwordAgainEdt;
	@ViewById(R.id.find_secret_tel_et)
	public EditText telEdt;
	@ViewById(R.id.find_secret_password_et)
	public EditText passwordEdt;
	@ViewById(R.id.find_secret_verification_bt)
	public Button verificationBt;
	/**
	 * Set by the code request's reply and read by showDialog(1), so the failure dialog shows the
	 * server's own message.
	 */
	private String result;//服务器返回信息
	/**
	 * Valid leading three characters of a phone number, loaded in onActivityCreated; judgeTel
	 * needs this loaded before the code button is tapped.
	 */
	private String[] telArray;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		return inflater.inflate(R.layout.find_secret, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The HTML font tag colours only the agreement title inside the notice text.
		agreementTv.setText(Html
				.fromHtml("点击下面的“注册”按钮，即表示你同意<font color=\"#2E4878\">《晨曦家长端软件许可及服务协议》</font>"));
		FindBt.setOnClickListener(this);
		verificationBt.setOnClickListener(this);
		agreementTv.setOnClickListener(this);
		telArray = getResources().getStringArray(R.array.tel);
	}

	/**
	 * 判断手机号是否有效
	 * 
	 * @param tel
	 */
	private void judgeTel(String tel) {
		String tel_sub;// 三位
		// An empty number only shows a toast; no dialog and no request follow.
		if (tel.length() == 0) {
			if (getActivity() != null) {
				Toast.makeText(getActivity(), "手机号不能为空", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			// A number passes only with exactly 11 characters and a known prefix; for example
			// "13812345678" gives prefix "138", which must equal one entry of telArray.
			if (tel.length() == 11) {
				tel_sub = tel.substring(0, 3);
				for (int i = 0; i < telArray.length; i++) {
					if (tel_sub.equals(telArray[i])) {
						findCode(tel);
						break;
					}
					// Reaching the last index without a match means no prefix fitted, so the
					// invalid-number dialog is shown once.
					if (i == telArray.length - 1) {
						showDialog(0);
					}
				}
			} else {
				showDialog(0);
			}
		}
	}

	/**
	 * 获取验证码
	 * 
	 * @param tel
	 */
	private void findCode(String tel) {
		HttpUtils_2 httputils = new HttpUtils_2();
		RequestNamevaluePairList requestlist = new RequestNamevaluePairList(
				getActivity());
		requestlist.addKey("Method", "Sga.PublicUser.GetRepassCode");
		requestlist.addKey("Tel", tel);
		// Called after every key is added and before the list is handed to the request body.
		requestlist.gainSignature();
		RequestParams param = new RequestParams();
		param.addBodyParameter(requestlist.list);
		httputils.send(HttpRequest.HttpMethod.POST, ServerContents.URL_NEW, param,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "请连接网络",
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The reply can arrive after the fragment is detached; without this,
						// getResources and the dialogs would run with no activity.
						if (getActivity() == null) {
							return;
						}
						boolean success = false;
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							success = jsonObject.getBoolean("Success");
							// Stored in the field, not locally, because showDialog(1) reads it
							// after this block.
							result = jsonObject.getString("Result");
							if (success) {
								// Greyed and disabled so no second code can be requested while the
								// countdown runs.
								verificationBt.setEnabled(false);
								verificationBt
										.setBackgroundColor(getResources()
												.getColor(R.color.color_back_gray));
								new Thread() {
									public void run() {
										// Sleeps before each post, so it posts 61 messages: "60"
										// after one second, then down to "0" after about 61
										// seconds.
										for (int i = 60; i >= 0; i--) {
											try {
												Thread.sleep(1000);
												Message msg = mHandler
														.obtainMessage();
												msg.what = 3;
												Bundle bundler = new Bundle();
												bundler.putString("time", i
														+ "");
												msg.setData(bundler);
												mHandler.sendMessage(msg);

											} catch (InterruptedException e) {
												e.printStackTrace();
											}

										}
									}
								}.start();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// A JSON parse failure leaves success false, so the failure dialog is
						// shown.
						if (success) {
							showDialog(2);
						} else {
							showDialog(1);
						}
					}
				});

	}

	/**
	 * 重新设置密码
	 * 
	 * @param tel
	 * @param password
	 * @param checkCode
	 */
	private void resetPassword(String tel, String password, String checkCode) {
		HttpUtils_2 httputils = new HttpUtils_2();
		RequestNamevaluePairList requestlist = new RequestNamevaluePairList(
				getActivity());
		requestlist.addKey("Method", "Sga.PublicUser.ResetPass");
		requestlist.addKey("Tel", tel);
		requestlist.addKey("Password", password);
		requestlist.addKey("CheckCode", checkCode);
		requestlist.gainSignature();
		RequestParams param = new RequestParams();
		param.addBodyParameter(requestlist.list);
		httputils.send(HttpRequest.HttpMethod.POST, ServerContents.URL_NEW, param,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "请连接网络",
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						boolean success;
						// This local hides the field, so the reset reply reaches only the toast
						// and never showDialog(1).
						String result;
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							success = jsonObject.getBoolean("Success");
							result = jsonObject.getString("Result");
							if (success) {
								if (getActivity() != null) {
									Toast.makeText(getActivity(), "重设密码成功", Toast.LENGTH_SHORT).show();
									// On success the whole hosting activity closes rather than
									// only this fragment.
									getActivity().finish();
								}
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
	 * Runs on the thread that created the fragment, so the countdown thread touches the button
	 * only through these messages.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 3:
				String time = msg.getData().getString("time");
				verificationBt.setText("还有" + time + "秒");
				// The thread's last message carries "0"; only that one restores the button's
				// label, colour and enabled state.
				if (time.equals("0")) {
					verificationBt.setEnabled(true);
					verificationBt.setText("获取验证码");
					verificationBt.setBackgroundColor(getResources().getColor(R.color.color_back_green));
				}
				break;

			default:
				break;
			}
		};
	};

	//验证码结果等相关信息
	private void showDialog(int style) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		switch (style) {
		case 0:
			builder.setMessage("手机号无效\n"+"您填写的手机号有误\n"+"请重新填写");
			builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;
		case 1:
			builder.setMessage(result);
			builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;
		case 2:
			builder.setMessage("系统将发验证码到下面手机号\n"
					+ telEdt.getText().toString().trim());
			builder.setPositiveButton("我知道 了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		String password;
		switch (v.getId()) {
		case R.id.find_secret_verification_bt:
			// The code request starts only if judgeTel accepts the number.
			judgeTel(telEdt.getText().toString().trim());// 判断手机是否有效，并获取验证码
			break;
		case R.id.find_secret_password_again_agreement_tv2:
			startActivity(new Intent(getActivity(), AgreementActivity_.class));
			break;
		case R.id.find_secret_button:
			password = passwordEdt.getText().toString().trim();
			String passwordAgain = passwordAgainEdt.getText().toString().trim();
			// Only the two password fields are compared here; phone and code go to the server as
			// typed, after trimming.
			if (password.equals(passwordAgain)) {
				resetPassword(telEdt.getText().toString().trim(), password,
						verificationEdt.getText().toString().trim());
			} else {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "两次密码不相同", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		default:
			break;
		}
	}
}
