/*
 * Shows an invitation QR code and its text for a family member to scan. Init reads Toketype from
 * the host intent (default 0) and the logged-in user id. For type 1 the code is fetched with
 * "Sga.PublicUser.GetParentCode"; when the response arrives, the text view is filled and
 * CreateErweimaOne draws the QR at size 500. For any other type, CreateErweimaTwo draws the QR and
 * text from the fragment's "code" argument without a network call.
 */
package net.dalravo.mobile.userregister.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.obdevex.parent.R;
import net.dalravo.mobile.Zxing.CreateErWeiMaImage;
import net.dalravo.mobile.Zxing.CreateQRImageTest;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.parent.bean.ChildrenCodeBean;
import net.dalravo.mobile.service.RequestNamevaluePairList;
import net.dalravo.mobile.ui.BaseFragment;

@EFragment
public class InviteFamilyFragment extends BaseFragment {
	@ViewById(R.id.invite_family_iv)
	protected ImageView ErweimaImag;
	@ViewById(R.id.invite_family_code_content)
	protected TextView ChilCode;
	private Gson gson;
	private String code;
	private Bundle bundle;
	/**
	 * 判断方式 0为家长端的二维码 1为老师端的二维码
	 */
	private int Toketype = 0;
	private String personid;
	/**
	 * Set only in SendHttp's onSuccess; CreateErweimaOne reads it, so it may run only after a
	 * response has arrived.
	 */
	private ChildrenCodeBean codeBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.invite_family, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run before the branch below, since it is what sets Toketype.
		Init();
		if (Toketype == 1) {
			SendHttp();
		} else {
			CreateErweimaTwo();
		}
	}

	/**
	 * 初始化数据
	 */
	public void Init() {
		Intent intent = getActivity().getIntent();
		Toketype = intent.getIntExtra("Toketype", 0);
		// The numeric user id is sent as a string, for example 7 becomes "7".
		personid = new StringBuilder(String.valueOf(application.getUser_2()
				.getLoginInfo().getUserid())).toString();
		gson = new Gson();
	}

	/**
	 * 创建老师端二维码
	 */
	public void CreateErweimaOne() {
		try {
			// Draws Data when it is non-empty and falls back to Result; unlike the text choice in
			// onSuccess, the Success flag is not checked here.
			if (!TextUtils.isEmpty(codeBean.getData())) {
				Bitmap qrcode = CreateErWeiMaImage.createQRCode(codeBean.getData(), 500);
				ErweimaImag.setImageBitmap(qrcode);
			}else {
				Bitmap qrcode = CreateErWeiMaImage.createQRCode(codeBean.getResult(), 500);
				ErweimaImag.setImageBitmap(qrcode);
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建家长端二维码 传递邀请码
	 */
	public void CreateErweimaTwo() {
		// Without arguments, code keeps its earlier value, which is null on first use.
		bundle = getArguments();
		if (bundle != null) {
			code = bundle.getString("code");
		}
		Bitmap bt = new CreateQRImageTest().createQRImage(code);
		ErweimaImag.setImageBitmap(bt);
		ChilCode.setText(code);
	}

	/**
	 * 老师端请求邀请码接口
	 */
	public void SendHttp() {
		RequestNamevaluePairList requestlist = new RequestNamevaluePairList(
				getActivity());
		requestlist.addKey("Method", "Sga.PublicUser.GetParentCode");
		requestlist.addKey("personid", personid);
		requestlist.gainSignature();
		RequestParams params = new RequestParams();
		params.addBodyParameter(requestlist.list);
		HttpUtils_2 httpUtils = new HttpUtils_2(15 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.POST, ServerContents.URL_NEW,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						// A failure only shows a toast; no QR code or text is set.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络异常",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Gson maps the response body onto ChildrenCodeBean.
						codeBean = gson.fromJson(responseInfo.result,
								ChildrenCodeBean.class);
						// The text shows Data only when it is non-empty and Success is true;
						// otherwise it shows the server's Result.
						if (!TextUtils.isEmpty(codeBean.getData()) &&codeBean.isSuccess() ) {
							ChilCode.setText(codeBean.getData().toString());
						} else {
							ChilCode.setText(codeBean.getResult().toString());
						}
						// Called inside the callback because codeBean is only available once the
						// response has been parsed.
						CreateErweimaOne();
					}
				});
	}

}
