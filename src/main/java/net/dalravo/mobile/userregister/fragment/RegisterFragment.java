/*
 * Runs a phone-number registration screen that makes two server round trips. Pressing the code
 * button saves the phone number and checks its length and three-digit prefix against a resource
 * list. It then posts a check-code request; on success a background thread counts 60 seconds down
 * through mHandler, which relabels the button and finally re-enables it. Pressing register reads
 * the code and password and, if both are non-empty, posts the registration with the phone number
 * saved by the last code request. A successful registration opens the login screen, finishes the
 * host activity and fetches the new user's profile to save login data.
 */
package net.dalravo.mobile.userregister.fragment;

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
import net.dalravo.mobile.Login.SaveLoginUsrInfo;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.service.RequestNamevaluePairList;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.bean.ParentsDetailedlistData;
import net.dalravo.mobile.userregister.AgreementActivity_;
import net.dalravo.mobile.userregister.OriginalLoginActivity_;
import net.dalravo.mobile.widget.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

@EFragment
public class RegisterFragment extends BaseFragment implements View.OnClickListener {

	@ViewById(R.id.register_agreement_tv2)
	protected TextView agreementTextview;

	@ViewById(R.id.register_button)
	protected Button registerButton;

	@ViewById(R.id.register_verification_bt)
	protected Button verificationButton;

	@ViewById(R.id.register_verification_et)
	protected ClearEditText verificationEditText;

	@ViewById(R.id.register_password_et)
	protected ClearEditText passwordEditText;

	@ViewById(R.id.register_tel_et)
	public ClearEditText telEditText;

	/**
	 * Server "Result" text from the latest check-code reply; dialog style 1 shows it, so it must
	 * be set before showDialog(TEL_Registered) runs.
	 */
	private String result = "";
	/**
	 * Server "Data" value from a successful registration reply; it is passed on to the login
	 * screen and used as the Id for the profile request.
	 */
	String data_id;
	/**
	 * Allowed three-digit phone prefixes, loaded in onActivityCreated; judgeTel reads it, so a
	 * click before that point would find it null.
	 */
	private String[] telArray;

	String data;
	/**
	 * Set only when the code button is pressed, so registration submits the number from the latest
	 * code request, not whatever the field holds now; it is null if no code was requested.
	 */
	String tel;
	String checkCode;
	String password;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.register_new, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views injected through @ViewById are used here, after onCreateView has inflated the
		// layout.
		agreementTextview.setText(Html.fromHtml("点击下面的“注册”按钮，即表示你同意<font color=\"#A2CD4A\">《幼儿园在线软件许可及服务协议》</font>"));
		registerButton.setOnClickListener(this);
		verificationButton.setOnClickListener(this);
		agreementTextview.setOnClickListener(this);

		telArray = getResources().getStringArray(R.array.tel);
	}

	/**
	 * The first three constants are the style values showDialog switches on (0, 1, 2);
	 * REGISTER_TIME is the message code for countdown ticks.
	 */
	public static final int TEL_ERROR = 0;

	public static final int TEL_Registered = 1;

	public static final int TEL_OK = 2;

	public static final int REGISTER_TIME = 3;

	/**
	 * Receives countdown ticks from the timer thread on the main thread, so the button can be
	 * changed safely; ticks that arrive after the fragment leaves its activity are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getActivity() != null) {
				switch (msg.what) {
				case REGISTER_TIME: {
					String time = msg.getData().getString("time");
					verificationButton.setText("还有" + time + "秒");
					// The final tick carries "0", which restores the button's enabled state, label
					// and background.
					if (time.equals("0")) {
						verificationButton.setEnabled(true);
						verificationButton.setText("获取验证码");
						verificationButton.setBackgroundResource(R.drawable.btn_login_obtain);
					}
					break;
				}
				default:
					break;
				}
			}
		}
	};

	/**
	 * Builds and shows a one-button dialog; any style other than 0, 1 or 2 shows nothing.
	 */
	private void showDialog(int style) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		switch (style) {
		case 0:// 手机号无效
			builder.setMessage("手机号无效\n您填写的手机号有误\n请重新填写");
			builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.create().show();
			break;
		case 1:// 手机号已注册
			// Uses the server's own message rather than a fixed text, so this reads whatever
			// judgeRegister last stored in result.
			builder.setMessage(result);
			builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.create().show();
			break;
		case 2:// 手机号可用
			builder.setMessage("系统将发验证码到下面手机号\n" + tel);
			builder.setPositiveButton("我知道 了", new DialogInterface.OnClickListener() {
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

	/**
	 * Validates the number locally before any network call: empty gives a toast; otherwise it must
	 * have 11 characters and start with a prefix from telArray, or the invalid-number dialog
	 * appears. If telArray is empty the loop body never runs and nothing is shown.
	 */
	private void judgeTel(String tel) {
		if (tel.length() == 0) {
			if (getActivity() != null) {
				Toast.makeText(getActivity(), "手机号不能为空", Toast.LENGTH_SHORT).show();
			}
		} else {
			if (tel.length() == 11) {
				String tel_sub = tel.substring(0, 3);
				for (int i = 0; i < telArray.length; i++) {
					if (tel_sub.equals(telArray[i])) {
						judgeRegister();
						return;
					}
					// The error dialog waits until the last prefix fails to match; for example,
					// with three prefixes it is shown only when i reaches 2, because an earlier
					// match returns before this point.
					if (i == (telArray.length - 1)) {
						showDialog(TEL_ERROR);
					}
				}
			} else {
				showDialog(TEL_ERROR);
			}
		}
	}

	/**
	 * Posts the check-code request for tel and handles the reply. On Success it locks the code
	 * button and starts the countdown; either way it then shows the dialog for the outcome.
	 */
	private void judgeRegister() {
		HttpUtils_2 httputils = new HttpUtils_2();
		RequestNamevaluePairList requestlist = new RequestNamevaluePairList(
				getActivity());
		requestlist
				.addKey("Method", "Sga.PublicUser.GetCheckCode");
		requestlist
				.addKey("Tel", tel);
		requestlist.gainSignature();
		RequestParams param = new RequestParams();
		param.addBodyParameter(requestlist.list);
		httputils.send(HttpRequest.HttpMethod.POST, ServerContents.URL_NEW, param,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String message) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject jsonObject;
						// Stays false if the reply cannot be parsed, so a parse failure shows the
						// already-registered dialog with whatever result held before.
						boolean success = false;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							success = jsonObject.getBoolean("Success");
							result = jsonObject.getString("Result");
							if (success) {
								data = jsonObject.getString("Data");
								verificationButton.setEnabled(false);
								verificationButton.setBackgroundResource(R.drawable.btn_login_obtain_disabled);
								// A plain thread that sleeps one second per tick and sends 61
								// ticks, 60 down to 0, so the button stays locked for about 61
								// seconds.
								new Thread() {
									@Override
									public void run() {
										for (int i = 60; i >= 0; i--) {
											try {
												Thread.sleep(1000);
												Message msg = mHandler
														.obtainMessage();
												msg.what = REGISTER_TIME;
												Bundle bundler = new Bundle();
												bundler.putString("time",
														i + "");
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
						if (success) {
							showDialog(TEL_OK);
						} else {
							showDialog(TEL_Registered);
						}
					}
				});
	}

	/**
	 * Posts the registration with phone, password and check code. Any reply whose Success is not
	 * true, parse errors included, is reported as a wrong check code.
	 */
	private void uploadData(String checkCode,String tel,String password) {
		HttpUtils_2 httputils = new HttpUtils_2();
		RequestNamevaluePairList requestlist = new RequestNamevaluePairList(
				getActivity());
		requestlist.addKey("Method", "Sga.PublicUser.PublicRegister");
		requestlist.addKey("AccountValue", tel);
		requestlist.addKey("Password", password);
		requestlist.addKey("CheckCode", checkCode);
		requestlist.gainSignature();
		RequestParams param = new RequestParams();
		param.addBodyParameter(requestlist.list);
		httputils.send(HttpRequest.HttpMethod.POST, ServerContents.URL_NEW, param,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String message) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject jsonObject;
						boolean success = false;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							success = jsonObject.getBoolean("Success");
							data_id = jsonObject.getString("Data");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (success) {
							if (getActivity() != null) {
								Toast.makeText(getActivity(), "注册成功",
										Toast.LENGTH_SHORT).show();
							}
							// Nothing below runs once the fragment has left its activity, because
							// the Intent and finish() both need it.
							if (getActivity() == null) {
								return;
							}
							Intent intent = new Intent(getActivity(),OriginalLoginActivity_.class);
							Bundle data = new Bundle();
							data.putString("tel", tel);
							data.putString("id", data_id);
							// Started before the activity finishes; its reply is handled later by
							// the callback in accessInformation.
							accessInformation(data_id);//注册成功后获取用户信息并保存登录信息
							data.putBoolean("jugdeFlag", true);
							intent.putExtras(data);
							startActivity(intent);
							getActivity().finish();
						} else {
							if (getActivity() != null) {
								Toast.makeText(getActivity(), "验证码不正确",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	/**
	 * Checks that the code and then the password are non-empty, showing a toast for the first one
	 * missing; only when both are present does it call uploadData.
	 */
	private void comparisonVerificationCode(String checkCode,String tel,String password) {
		if (checkCode.equals("")) {
			if (getActivity() != null) {
				Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT)
						.show();
			}
		} else if (password.equals("")) {
			if (getActivity() != null) {
				Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
			}
		} else {
			uploadData(checkCode, tel, password);
		}
	}
	
	/**
	 * Fetches the registered user's profile by Id and decodes it with Jacksons. On success it
	 * saves the account through the application object and runs SaveLoginUsrInfo with the name,
	 * the typed password and the image; otherwise it shows the server's message.
	 */
	private void accessInformation(String Id) {
		HttpUtils_2 httputils = new HttpUtils_2();
		RequestNamevaluePairList requestlist = new RequestNamevaluePairList(
				getActivity());
		requestlist.addKey("Method", "Sga.PublicUser.GetPublicUserInfo");
		requestlist.addKey("Id", Id);
		requestlist.gainSignature();
		RequestParams param = new RequestParams();
		param.addBodyParameter(requestlist.list);
		httputils.send(HttpRequest.HttpMethod.POST, ServerContents.URL_NEW, param,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String message) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Jacksons jacsons = new Jacksons();
						try {
							ParentsDetailedlistData parentsDetailedlistData = jacsons
									.getObjectFromString(responseInfo.result,
											ParentsDetailedlistData.class);

							if (parentsDetailedlistData.isSuccess()) {
								application
										.saveLoginNewAccountRegister(parentsDetailedlistData);
								// The password comes from the edit field as it is now, trimmed,
								// not from the password field set at registration time.
								new SaveLoginUsrInfo(
										RegisterFragment.this.getActivity(),
										parentsDetailedlistData.getData()
												.getName(),
										RegisterFragment.this.passwordEditText
												.getText().toString().trim(),
										parentsDetailedlistData.getData()
												.getImg()).execute();
							} else {
								if(getActivity() != null){
									Toast.makeText(
											RegisterFragment.this.getActivity(),
											parentsDetailedlistData.getResult(),
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Jacksons.JsonException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// One listener serves three views: the code button validates and requests a code, the
		// agreement text opens the agreement screen, and the register button submits.
		switch (v.getId()) {
		case R.id.register_verification_bt:
			tel = telEditText.getText().toString().trim();
			judgeTel(tel);
			break;
		case R.id.register_agreement_tv2:
			startActivity(new Intent(getActivity(), AgreementActivity_.class));
			break;
		case R.id.register_button:
			checkCode = verificationEditText.getText().toString().trim();
			password = passwordEditText.getText().toString().trim();
			comparisonVerificationCode(checkCode, tel, password);
			break;
		default:
			break;
		}
	}

}
