/*
 * Lets a user enter an invitation code and look up the child it belongs to. A button tap trims the
 * text, disables the button and posts a signed "Sga.PublicUser.GetChildByCode" request. On a
 * Success response the child's fields go in a Bundle to ChildrenInformationActivity_ and the host
 * activity is finished; otherwise the server's Result text is toasted. A receiver registered in
 * onResume and unregistered in onDestroy finishes the host activity when an "ExitApp" broadcast
 * arrives.
 */
package net.dalravo.mobile.userregister.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.service.RequestNamevaluePairList;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.bean.GetChildrenInfoData;
import net.dalravo.mobile.userregister.ChildrenInformationActivity_;

import org.json.JSONException;
import org.json.JSONObject;

@EFragment
public class InvitationCodeFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Disabled while a lookup is in flight; the request callback turns it back on.
	 */
	@ViewById(R.id.input_invitation_code_bt)
	protected Button codeButton;
	/**
	 * Being static, this field is shared by every instance of the class; onClick reads the code
	 * from it.
	 */
	@ViewById(R.id.input_invitation_code_et)
	public static EditText invitationEditText;

	/**
	 * Holds the trimmed code from the last tap, so onSuccess can pass the exact code that was sent
	 * on as "checkCode".
	 */
	private String Code;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.input_invitation_code, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Attached here rather than in onCreateView, because the @ViewById fields are only filled
		// once the view has been created.
		codeButton.setOnClickListener(this);
	}

	/**
	 * Builds a parameter list with the method name and the code, signs it, and posts it; the
	 * callback below decides between opening the child screen and showing the server's message.
	 */
	private void accordingCodeChildrenInfo(String CheckCode) {
		HttpUtils_2 httputils = new HttpUtils_2();
		RequestNamevaluePairList requestlist = new RequestNamevaluePairList(
				getActivity());
		requestlist.addKey("Method", "Sga.PublicUser.GetChildByCode");
		requestlist.addKey("Code", CheckCode);
		requestlist.gainSignature();
		RequestParams param = new RequestParams();
		param.addBodyParameter(requestlist.list);

		// The callback runs after the request ends, so by then the fragment may no longer be
		// attached to an activity.
		httputils.send(HttpRequest.HttpMethod.POST, ServerContents.URL_NEW, param,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						// A detached fragment has no Context for the Toast, so the toast and the
						// button reset are both skipped in that case.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络异常",
									Toast.LENGTH_SHORT).show();
							codeButton.setEnabled(true);
						}

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Jacksons jacsons = new Jacksons();
						JSONObject jsonObject;
						try {
							try {

								jsonObject = new JSONObject(responseInfo.result);
								// getBoolean and getString throw JSONException when a key is
								// missing; the inner catch absorbs it, and the button is still
								// re-enabled afterwards.
								boolean success = jsonObject
										.getBoolean("Success");
								String result = jsonObject.getString("Result");

								// The whole body is parsed a second time into GetChildrenInfoData
								// only when the flag is true and an activity is still attached.
								if (success && getActivity() != null) {
									GetChildrenInfoData getChildrenInfoData = jacsons
											.getObjectFromString(
													responseInfo.result,
													GetChildrenInfoData.class);

									getChildrenInfoData.isSuccess();
									Intent intent = new Intent(getActivity(),
											ChildrenInformationActivity_.class);
									Bundle bundle = new Bundle();
									bundle.putString("checkCode", Code);
									bundle.putInt("judge", 0);
									// The numeric id is sent as text, for example an id of 42
									// becomes "42".
									bundle.putString(
											"childId",
											new StringBuilder(String
													.valueOf(getChildrenInfoData
															.getData().getId()))
													.toString());
									bundle.putString("childName",
											getChildrenInfoData.getData()
													.getName());
									bundle.putString("childImg",
											getChildrenInfoData.getData()
													.getImg());
									bundle.putString("childBirth",
											getChildrenInfoData.getData()
													.getBirth());
									bundle.putString("childSex",
											getChildrenInfoData.getData()
													.getSex());
									intent.putExtras(bundle);
									// The next screen is started before the host activity is
									// finished, so the request code 30 result has no receiver
									// here.
									startActivityForResult(intent, 30);
									getActivity().finish();
									if (getActivity() != null) {
										Toast.makeText(getActivity(),
												"获取孩子信息成功",
												Toast.LENGTH_SHORT).show();
									}
								}else{
									if (getActivity() != null) {
										Toast.makeText(getActivity(),
												result,
												Toast.LENGTH_SHORT).show();
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						} catch (Jacksons.JsonException e) {
							e.printStackTrace();
						}
						// Runs after either catch too, so a malformed response still unlocks the
						// button.
						codeButton.setEnabled(true);
					}
				});
	}

	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			getActivity().finish();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitApp");
		// Listens only for the "ExitApp" action.
		getActivity().registerReceiver(broadcastReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.input_invitation_code_bt:
			Code = invitationEditText.getText().toString().trim();
			// Blocks repeat taps from sending duplicate requests until a response or failure comes
			// back.
			codeButton.setEnabled(false);
			accordingCodeChildrenInfo(Code);
			break;

		default:
			break;
		}

	}

}
