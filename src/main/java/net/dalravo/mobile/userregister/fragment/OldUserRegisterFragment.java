/*
 * Binds an existing child account, passed in as a User argument, to a parent account under a
 * relationship the user picks. onActivityCreated fills the profile views from the arguments and
 * chooses where the parent id and phone come from. Tapping the relationship row opens a dialog
 * that sets relationName and relationCode, and tapping register sends a signed BindChildParent
 * POST request. On success the new child is added to the application's cached parent data, which
 * is then saved, and the screen moves to the next activity and sends an ExitApp broadcast.
 */
package net.dalravo.mobile.userregister.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.myself.MyChildFragmentActivity_;
import net.dalravo.mobile.service.RequestNamevaluePairList;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MainActivity;
import net.dalravo.mobile.ui.bean.ParentsDetailedlistData;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.view.CircleImageBorderView;

import org.json.JSONException;
import org.json.JSONObject;

@EFragment
public class OldUserRegisterFragment extends BaseFragment implements View.OnClickListener{
	@ViewById(R.id.olduser_relationship_ll)
	protected LinearLayout RelationshipLinearLayout;
	@ViewById(R.id.olduser_relationship_content)
	public TextView relationshipContent;
	@ViewById(R.id.olduser_register_bt)
	public Button registerButton;
	@ViewById(R.id.olduser_item_head_iv)
	protected CircleImageBorderView avatar;
	@ViewById(R.id.olduser_item_birth_content)
	public TextView birthContent;
	@ViewById(R.id.olduser_item_name_content)
	protected TextView nameContent;
	@ViewById(R.id.olduser_tel_et)
	protected EditText TelEt;
	@ViewById(R.id.olduser_item_kindergarten)
	public TextView kindergartenTv;
	/**
	 * Phone number sent as AccountValue; it comes from the arguments or, when jugdeFlag is false,
	 * from the cached parent data.
	 */
	String tel;
	String checkCode="";
	String password="";
	String data = "";
	/**
	 * Stays empty until a dialog choice maps to a known label, and an empty code blocks the
	 * register request.
	 */
	private String relationCode="";
	private String relationName="";
	private String result="";
	private User user;
	private Bundle bundle;
	private String userId;
	/**
	 * Read from the "jugdeFlag" argument; it picks both the source of userId and tel and the
	 * activity opened after a successful bind.
	 */
	private boolean jugdeFlag;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.olduser_register, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Every profile field and the bound user come only from the arguments; with no bundle none
		// of them are set.
		bundle=getArguments();
		if (bundle!=null) {
			user=(User) bundle.getSerializable("user");
			ImageLoader.getInstance().displayImage(user.getLoginInfo().getLogo(), avatar,ImageViewOptions.getPersonPicOptions());
			nameContent.setText(user.getLoginInfo().getCname());
			birthContent.setText(user.getLoginInfo().getBirth());
			kindergartenTv.setText(user.getLoginInfo().getGardenName());
			tel=bundle.getString("tel");
			TelEt.setText(tel);
			userId=bundle.getString("id");
			jugdeFlag=bundle.getBoolean("jugdeFlag");
			// When the flag is false, the id and phone from the arguments are replaced by the
			// cached parent's id and phone, and the phone field is updated to match.
			if (!jugdeFlag) {
				userId=""+application.getParentsDetailedlistData().getData().getId();
				tel=application.getParentsDetailedlistData().getData().getTel();
				TelEt.setText(tel);
			}
		}
		// Listeners are attached whether or not arguments were present.
		RelationshipLinearLayout.setOnClickListener(this);
		registerButton.setOnClickListener(this);
	}

	/**
	 * Checks only that a relationship was chosen: an empty code shows a toast and sends nothing;
	 * otherwise the bind request goes out.
	 */
	private void comparisonVerificationCode(String relationCode) {
		if (relationCode.equals("")) {
			if (getActivity() != null) {
				Toast.makeText(getActivity(), "请选择关系", Toast.LENGTH_SHORT).show();
			}
		} else {
			// PersonId is the child's user id, and UserId is the parent id resolved in
			// onActivityCreated.
			bindChildrenParent(user.getLoginInfo().getUserid()+"",userId,tel, relationCode);
		}
	}

	private void bindChildrenParent(String PersonId, String UserId,
			String AccountValue, final String relationCode) {
		HttpUtils_2 httputils = new HttpUtils_2();
		RequestNamevaluePairList requestlist = new RequestNamevaluePairList(
				getActivity());
		requestlist.addKey("Method", "Sga.PublicUser.BindChildParent");
		requestlist.addKey("PersonId", PersonId);
		requestlist.addKey("UserId", UserId);
		requestlist.addKey("AccountValue", AccountValue);
		requestlist.addKey("Relation", relationCode);
		requestlist.gainSignature();
		RequestParams param = new RequestParams();
		param.addBodyParameter(requestlist.list);
		httputils.send(HttpRequest.HttpMethod.POST, ServerContents.URL_NEW, param,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// The response may arrive after the fragment has left its activity, so
						// every toast first checks getActivity().
						if (getActivity() != null) {
							Toast.makeText(
									getActivity(),"网络异常",Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							// Expects a JSON object with a boolean "Success" and a string
							// "Result"; on failure Result is shown as the toast text, and
							// malformed JSON only prints a stack trace.
							boolean success = jsonObject.getBoolean("Success");
							String result = jsonObject.getString("Result");
							if (success) {
								if (getActivity() != null) {
									Toast.makeText(getActivity(), "绑定成功",
											Toast.LENGTH_SHORT).show();
								}
								ParentsDetailedlistData parentsDetailedlistData = application.getParentsDetailedlistData();
								// Builds the new child entry from the bound user's login info plus
								// the relation just chosen.
								ParentsDetailedlistData.ChildrenInfoItem childrenInfoItem = new ParentsDetailedlistData.ChildrenInfoItem();
								childrenInfoItem.setImg(user.getLoginInfo().getLogo());
								childrenInfoItem.setName(user.getLoginInfo().getCname());
								childrenInfoItem.setId(user.getLoginInfo().getUserid());
								childrenInfoItem.setSex(user.getLoginInfo().getSex());
								childrenInfoItem.setBirth(user.getLoginInfo().getBirth());
								childrenInfoItem.setUsername(user.getLoginInfo().getUserName());
								childrenInfoItem.setRelationCode(relationCode);
								childrenInfoItem.setRelationName(relationName);
								childrenInfoItem.setGradeid(user.getLoginInfo().getGradeid());
								childrenInfoItem.setSchoolId(user.getLoginInfo().getGardenID());
								childrenInfoItem.setSchoolName(user.getLoginInfo().getGardenName());
								childrenInfoItem.setClassId(user.getLoginInfo().getClassID());
								childrenInfoItem.setClassName(user.getLoginInfo().getClassName());
								childrenInfoItem.setIsMain(user.getLoginInfo().getIsMain());
								childrenInfoItem.setMemberid(user.getLoginInfo().getMemberid());
								childrenInfoItem.setApplists(user.getLoginInfo().getApplists());
								// The relation is also stored on the user object, so the account
								// saved below carries it.
								user.getLoginInfo().setRelationCode(relationCode);
								user.getLoginInfo().setRelationName(relationName);
								// The cached children list is changed in place and then set back
								// on the data object.
								ArrayList<ParentsDetailedlistData.ChildrenInfoItem> arrayList = parentsDetailedlistData.getData().getChildren();
								arrayList.add(childrenInfoItem);
								parentsDetailedlistData.getData().setChildren(arrayList);
								//第一次登陆设置为选中第一个
								if (arrayList.size()==1) {
									if (getActivity() != null) {
										getActivity().getSharedPreferences("selectChildren", Context.MODE_PRIVATE).edit().putInt("selectChildren", 0).commit();
									}
									application.saveLoginAccount(user);
								}
								application.saveLoginNewAccount(parentsDetailedlistData);
								// If the fragment is detached, navigation is skipped, but the data
								// above has already been saved.
								if (getActivity() == null) {
									return;
								}
								Intent intent;
								// A true flag leads to MainActivity, and a false flag leads to the
								// child list activity.
								if (jugdeFlag) {
									intent= new Intent(getActivity(),
											MainActivity.class);
								}else {
									intent= new Intent(getActivity(),
											MyChildFragmentActivity_.class);
								}
								startActivity(intent);
								getActivity().finish();
								// Sends the ExitApp broadcast after the next activity has started.
								myExit();
							} else {
								if (getActivity() != null) {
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
	 * Maps the five dialog labels to server codes, for example "妈妈" → "Mother"; any other label
	 * returns "", which keeps registration blocked.
	 */
	private String judgeRelationshipCode(String relationship) {
		String code = "";
		if (relationship.equals("爸爸")) {
			code = "Father";
		} else if (relationship.equals("妈妈")) {
			code = "Mother";

		} else if (relationship.equals("爷爷")) {
			code = "Grandpa";
		} else if (relationship.equals("奶奶")) {
			code = "Grandma";
		} else if (relationship.equals("其他亲戚")) {
			code = "Other";
		}
		return code;

	}
	
	/**
	 * Sends an intent with action "ExitApp" and finishes the hosting activity; it needs a non-null
	 * getActivity().
	 */
	protected void myExit() {
		Intent intent = new Intent();
		intent.setAction("ExitApp");
		getActivity().sendBroadcast(intent);
		getActivity().finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.olduser_register_bt:
			comparisonVerificationCode(relationCode);
			break;
		case R.id.olduser_relationship_ll:
			
			RelationshipDialog dialog=new RelationshipDialog(getActivity());
			dialog.setOnRelationShipListener(new RelationshipDialog.OnRelationshipListener() {
				@Override
				public void getRelationCode(String relationship, int code) {
					relationshipContent.setText(relationship);
					relationName =relationship;
					relationCode =judgeRelationshipCode(relationship);
				}
			});
			dialog.show();
			break;
		default:
			break;
		}
	}
}
