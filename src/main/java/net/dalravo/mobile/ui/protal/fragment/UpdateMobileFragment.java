/*
 * Lets the user view and change a user's contact details (name, phone, address, postcode, QQ,
 * Weixin, email). onActivityCreated takes the "id" argument and posts a signed GetContact request;
 * a successful reply fills the seven EditTexts and records their trimmed text as the origin*
 * baseline. finish() reads the fields, compares them with that baseline, checks the phone format,
 * and posts a signed EditContact request only when something changed. A successful save then
 * starts executeTask, which calls IntegralUtil.OperPoint in the background. The same UmengPage
 * string marks page start in onResume and page end in onPause.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.obdevex.parent.R;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.myself.IntegralUtil;
import net.dalravo.mobile.service.RequestNamevaluePairList;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.bean.ContactInformationData;
import net.dalravo.mobile.ui.bean.PointRuleBean;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.umeng.UmengAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

@EFragment
public class UpdateMobileFragment extends BaseFragment


{
	/**
	 * The seven EditTexts are bound by id only after onViewCreated, so finish() and the GetContact
	 * callback need the view to exist.
	 */
	@ViewById(R.id.update_mobile_zipcode_et)
	protected EditText zipcodeEditText;

	@ViewById(R.id.update_mobile_QQ_et)
	protected EditText QQEditText;

	@ViewById(R.id.update_mobile_tel_et)
	protected EditText telEditText;

	@ViewById(R.id.update_mobile_email_et)
	protected EditText emailEditText;

	@ViewById(R.id.update_mobile_name_et)
	protected EditText nameEditText;

	@ViewById(R.id.update_mobile_address_et)
	protected EditText addressEditText;

	@ViewById(R.id.update_mobile_WEIXIN_et)
	protected EditText WeixinEditText;

	private Bundle bundle;
	/**
	 * User id taken from the "id" argument. It stays null when there are no arguments or the key
	 * is absent, and is then passed to both requests as it is.
	 */
	private String id;

	/**
	 * This is the baseline that finish() compares against. It stays empty until GetContact
	 * succeeds. If the request fails, any non-empty field counts as an edit. If the reply cannot
	 * be parsed, finish() sends nothing.
	 */
	private boolean contactLoadFailed = false;
	private String originName = "";
	private String originTel = "";
	private String originAddress = "";
	private String originPost = "";
	private String originQq = "";
	private String originWeixin = "";
	private String originEmail = "";

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart and onPageEnd get the same UmengPage constant so the analytics service can
		// pair them.
		UmengAnalytics.onPageStart(UmengPage);
	}

	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.update_mobile,  container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bundle = getArguments();
		 if(bundle != null){
			   id = bundle.getString("id");
		  }
		// The GetContact request is started before integralUtil is created. This is harmless
		// because integralUtil is only used after a later EditContact reply succeeds.
		accessContactInformation(id);
		integralUtil=new IntegralUtil(application);
	}

	private IntegralUtil integralUtil;

	/**
	 * Returns true only when an EditContact request was sent. The save result arrives later in a
	 * callback. The branches are checked in order: load failure shows a toast and returns false,
	 * unchanged text returns false silently, and a non-empty invalid phone shows a toast and
	 * returns false. For example, with baseline phone "13812345678", clearing only the phone field
	 * sends the request with ContactTel " ".
	 */
	public boolean finish() {
		boolean isEdit = false;
		// Each value is trimmed the same way the baseline was, so adding only leading or trailing
		// spaces counts as no change.
		String name = nameEditText.getText().toString().trim();
		String tel = telEditText.getText().toString().trim();
		String address = addressEditText.getText().toString().trim();
		String post = zipcodeEditText.getText().toString().trim();
		String qq = QQEditText.getText().toString().trim();
		String weixin = WeixinEditText.getText().toString().trim();
		String email = emailEditText.getText().toString().trim();

		if (contactLoadFailed) {
			Toast.makeText(getActivity(), "联系方式加载失败", Toast.LENGTH_SHORT)
					.show();
		} else if (name.equals(originName) && tel.equals(originTel)
				&& address.equals(originAddress) && post.equals(originPost)
				&& qq.equals(originQq) && weixin.equals(originWeixin)
				&& email.equals(originEmail)) {

		} else if (!tel.equals("") && !isCellphone(tel)) {

			// An empty phone skips validation. Only a non-empty phone has to pass isCellphone.
			Toast.makeText(getActivity(), "请输入正确的手机号码", Toast.LENGTH_SHORT)
					.show();
		} else {
			 isEdit = true;
			// The id from the arguments is sent as UserId, and each parameter is passed in the
			// order the method signature expects, which differs from the order the fields were
			// read.
			editContactInformation(id, name, tel, address, post, email, qq,
					weixin);
		}

		return isEdit;
	}

	/**
	 * call() runs OperPoint on the background thread that SafeAsyncTask provides. onPreExecute and
	 * onSuccess do nothing, so the returned PointRuleBean is not used, and exceptions go to
	 * SafeAsyncTask's default onException.
	 */
	public void executeTask(final int gardenid,final int actionType) {
		SafeAsyncTask<PointRuleBean> task = new SafeAsyncTask<PointRuleBean>() {
			@Override
			protected void onPreExecute() throws Exception {
			}

			@Override
			public PointRuleBean call() throws Exception {
				PointRuleBean PointRuleBean=integralUtil.OperPoint(gardenid, actionType);
				return PointRuleBean;
			}

			@Override
			protected void onSuccess(final PointRuleBean pointRuleBean) throws Exception {
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
			}
		};

		task.execute();
	}

	
	/**
	 * Builds the EditContact parameter list and posts it to ServerContents.URL_NEW. Each empty
	 * value is sent as a single space, so every key carries a non-empty value. For example, Post
	 * "" is sent as " " and Post "100000" unchanged.
	 */
	private void editContactInformation(String UserId,String ContactName,String ContactTel,String Address,
			String Post,String Email,String QQ,String Weixin) {

		final HttpUtils_2 httputils = new HttpUtils_2();
		RequestNamevaluePairList requestlist = new RequestNamevaluePairList(
                getActivity());

		requestlist.addKey("Method", "Sga.PublicUser.EditContact");
		requestlist.addKey("UserId", UserId);
		if(ContactName.equals("")){
			requestlist.addKey("ContactName", " ");
		}else{
			requestlist.addKey("ContactName", ContactName);
		}
		if(ContactTel.equals("")){
			requestlist.addKey("ContactTel", " ");
		}else{
			requestlist.addKey("ContactTel", ContactTel);
		}
		if(Address.equals("")){
			requestlist.addKey("Address", " ");
		}else{
			requestlist.addKey("Address", Address);
		}
		if(Post.equals("")){
			requestlist.addKey("Post", " ");
		}else{
			requestlist.addKey("Post", Post);
		}
		if(Email.equals("")){
			requestlist.addKey("Email", " ");
		}else{
			requestlist.addKey("Email", Email);
		}
		if(QQ.equals("")){
			requestlist.addKey("QQ", " ");
		}else{
			requestlist.addKey("QQ", QQ);
		}
		if(Weixin.equals("")){
			requestlist.addKey("Weixin", " ");
		}else{
			requestlist.addKey("Weixin", Weixin);
		}
		
		
		
		// Runs after all keys have been added and before the list is put into the request body.
		requestlist.gainSignature();

		RequestParams param = new RequestParams();
		param.addBodyParameter(requestlist.list);
		// The callbacks run after the request finishes, possibly after the fragment has left its
		// activity, so each toast first checks getActivity().
		httputils.send(HttpRequest.HttpMethod.POST, ServerContents.URL_NEW, param,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络异常",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(arg0.result);
							// The reply must be JSON with a boolean "Success" and a string
							// "Result". A missing key or invalid JSON throws JSONException, which
							// is only printed, so the user sees no toast.
							boolean success = jsonObject.getBoolean("Success");
							String result = jsonObject.getString("Result");

							if (success) {
								// Reports the save to IntegralUtil with action type 25, using the
								// login's garden ID parsed as an Integer, or 0 when there is no
								// garden ID.
								if(application.getUser_2().getLoginInfo().getGardenID()!=null){
									executeTask(Integer.valueOf(application.getUser_2().getLoginInfo().getGardenID()),25);}else{
										executeTask(0,25);
									}
								if (getActivity() != null) {
									Toast.makeText(getActivity(), "保存成功",
											Toast.LENGTH_SHORT).show();
								}
								
							}else{
								if (getActivity() != null) {
									// On failure the server's own "Result" text is shown as the
									// toast.
									Toast.makeText(getActivity(), result,
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	
	/**
	 * Asks the server for the contact details of UserId, signed the same way as the edit request.
	 * The reply fills the form and sets the baseline that finish() compares against.
	 */
	private void accessContactInformation(String UserId){
		
		
		final HttpUtils_2 httputils = new HttpUtils_2();
		RequestNamevaluePairList requestlist = new RequestNamevaluePairList(getActivity());
		
		requestlist.addKey("Method", "Sga.PublicUser.GetContact");
		requestlist.addKey("UserId", UserId);
		
		requestlist.gainSignature();// 获取签名

		RequestParams param = new RequestParams();
		param.addBodyParameter(requestlist.list);
		httputils.send(HttpRequest.HttpMethod.POST, ServerContents.URL_NEW, param, new RequestCallBack<String>() {
			@Override
            public void onFailure(HttpException arg0, String arg1) {
                 if (getActivity() != null) {
                      Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                 }
            }

			@Override
	         public void onSuccess(ResponseInfo<String> arg0) {
	             Jacksons jacsons = new Jacksons();
	             try {
	                   // A parse failure leaves the baseline empty, so saving is blocked.
	                   ContactInformationData contactInformationData = jacsons.getObjectFromString(arg0.result, ContactInformationData.class);
	                   if (contactInformationData.isSuccess()) {
	                       
	                	   // Values are written into the widgets first and then read back for the
	                	   // baseline. This makes the baseline exactly what finish() reads if the
	                	   // user changes nothing. For example, a server value " abc " becomes the
	                	   // baseline "abc".
	                	   nameEditText.setText(contactInformationData.getData().getContactName());
	                	   telEditText.setText(contactInformationData.getData().getContactTel());
	                	   addressEditText.setText(contactInformationData.getData().getAddress());
	                	   zipcodeEditText.setText(contactInformationData.getData().getPost());
	                	   QQEditText.setText(contactInformationData.getData().getQQ());
	                	   WeixinEditText.setText(contactInformationData.getData().getWeixin());
	                	   emailEditText.setText(contactInformationData.getData().getEmail());

	                       	   originName = nameEditText.getText().toString().trim();
	                	   originTel = telEditText.getText().toString().trim();
	                	   originAddress = addressEditText.getText().toString().trim();
	                	   originPost = zipcodeEditText.getText().toString().trim();
	                	   originQq = QQEditText.getText().toString().trim();
	                	   originWeixin = WeixinEditText.getText().toString().trim();
	                	   originEmail = emailEditText.getText().toString().trim();
	                   
	                   } else {
		                     
	           
	                	   if (getActivity() != null) {
	                		   // When Success is false, the server's result text is shown and the
	                		   // form and baseline are left as they were.
	                		   Toast.makeText(getActivity(), contactInformationData.getResult(), Toast.LENGTH_SHORT).show();
	                	   }
		                    
	                	 
	                   }
	            } catch (Jacksons.JsonException e) {
	                e.printStackTrace();
	                // Only this parse-failure path sets the flag, and nothing resets it. After a
	                // failure, finish() refuses to send for the rest of this fragment's life.
	                contactLoadFailed = true;
	                if (getActivity() != null) {
	                    Toast.makeText(getActivity(), "联系方式加载失败", Toast.LENGTH_SHORT).show();
	                }
	            }
	         }
		});
		
	}

    /**
     * 判断是否为手机号码
     */

    public boolean isCellphone(String phone) {
        // Matches a whole string of 11 digits: a 1, then 3, 5, 7 or 8, then nine more digits. For
        // example, "13812345678" matches, while "12812345678" (second digit 2) and "1381234567"
        // (10 digits) do not.
        String regex = "[1][3578]\\d{9}";
        Pattern pattern = Pattern.compile(regex);
        Matcher m = pattern.matcher(phone);
        return m.matches();
    }
	
	/**
	 * Page name passed to both onPageStart and onPageEnd, so the two calls match.
	 */
	private static final String UmengPage = "联系方式： UpdateMobileFragment";
}
