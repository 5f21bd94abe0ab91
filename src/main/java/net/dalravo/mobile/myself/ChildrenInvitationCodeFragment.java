/*
 * Shows a child's invitation code as text and as a QR image. onViewCreated reads childrenId from
 * the arguments, binds the text and image views, creates the Gson and sends the request. onResume
 * sends it again, and since onResume follows onViewCreated, the first display issues two requests.
 * SendHttp posts a signed GetParentCode call for that person. When the reply's Success is true, it
 * stores the parsed ChildrenCodeBean in codeBean, sets the text and calls CreateErweima, which
 * encodes the code from that same bean.
 */
package net.dalravo.mobile.myself;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.googlecode.androidannotations.annotations.EFragment;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.obdevex.parent.R;
import net.dalravo.mobile.Zxing.CreateErWeiMaImage;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.parent.bean.ChildrenCodeBean;
import net.dalravo.mobile.service.RequestNamevaluePairList;
import net.dalravo.mobile.ui.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.layout_childreninvitationcode)
public class ChildrenInvitationCodeFragment extends BaseFragment implements
		View.OnClickListener {
	private ImageView erweimaImg;
	private Bundle bundle;
	private String personid;
	private Gson gson;
	ChildrenCodeBean codeBean;
	private TextView Code;

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		bundle = getArguments();
		// Without arguments, personid stays null and is still passed to the request.
		if (bundle != null) {
			personid = bundle.getString("childrenId");
		}
		findviewById(v);
		SendHttp();

	}
	@Override
	public void onResume() {
		super.onResume();
		SendHttp();
	}
	/**
	 * 控件ID绑定
	 * 
	 * @param v
	 */
	public void findviewById(View v) {
		gson = new Gson();
		Code = (TextView) v.findViewById(R.id.childeCode);
		erweimaImg = (ImageView) v.findViewById(R.id.erweimaImg);
	}
	/**
	 * 生成二维码
	 */
	public void CreateErweima() {
		Bitmap qrcode;
		try {
			// Encodes data when it is non-empty and falls back to result otherwise, without
			// checking isSuccess. So a reply with data "ABC" and isSuccess false labels result but
			// encodes "ABC".
			if (!TextUtils.isEmpty(codeBean.getData())) {
				qrcode = CreateErWeiMaImage.createQRCode(
						codeBean.getData(), 400);
				erweimaImg.setImageBitmap(qrcode);
			}
			else {
				qrcode = CreateErWeiMaImage.createQRCode(codeBean.getResult(), 400);
				erweimaImg.setImageBitmap(qrcode);
			}
			
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	public void SendHttp() {
		RequestNamevaluePairList requestlist = new RequestNamevaluePairList(
				getActivity());
		// Both keys are added before gainSignature, and the finished list then becomes the POST
		// body.
		requestlist.addKey("Method", "Sga.PublicUser.GetParentCode");
		requestlist.addKey("PersonId", personid);
		requestlist.gainSignature();
		final RequestParams params = new RequestParams();
		params.addBodyParameter(requestlist.list);
		HttpUtils_2 httpUtils = new HttpUtils_2(15 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.POST, ServerContents.URL_NEW,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error,
							String message) {
						if ((ChildrenInvitationCodeFragment.this
								.getActivity() != null)) {
							Toast.makeText(
											ChildrenInvitationCodeFragment.this
													.getActivity(), "网络异常",
											Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						try {
							// Success is read from the raw JSON first. If it is missing or not a
							// boolean, getBoolean throws, the catch prints it and neither view
							// changes; a false Success also leaves both views as they were.
							JSONObject jo = new JSONObject(responseInfo.result);
							boolean Success = jo.getBoolean("Success");
							if (Success) {
								codeBean = gson.fromJson(responseInfo.result,
										ChildrenCodeBean.class);
								// Shows data only when it is non-empty and the bean's own success
								// flag is set; otherwise result is shown. For example, data "" and
								// result "A1" gives the label with "A1".
								if (!TextUtils.isEmpty(codeBean.getData())&&codeBean
										.isSuccess()) {
									Code.setText("孩子的邀请码："+codeBean.getData());
								}
								else {
									Code.setText("孩子的邀请码："+codeBean.getResult().toString());
								}
								CreateErweima();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}




	@Override
	public void onClick(View v) {

	}
}
