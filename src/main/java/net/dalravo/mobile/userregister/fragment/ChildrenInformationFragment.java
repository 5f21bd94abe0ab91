/*
 * Shows a child's details from the fragment arguments and, when the child was found by code, binds
 * it to the logged-in parent. A tap on the relation row opens RelationshipDialog, which fills
 * relationCode. The button then calls bindChild; its success leads to reloadParent, and that
 * success leads to bound. Every failure path goes through failed, which re-enables the button that
 * was disabled before the first request. Both requests are signed POSTs sent through send.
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

import net.obdevex.parent.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.myself.MyChildFragmentActivity_;
import net.dalravo.mobile.myself.MyChildFragment_;
import net.dalravo.mobile.service.RequestNamevaluePairList;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MainActivity;
import net.dalravo.mobile.ui.bean.ParentsDetailedlistData;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.view.CircleImageBorderView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Child details screen. With argument judge 0 it shows the child that an invitation code found
 * (childId, childName, childImg, childBirth, childSex) and binds it to the logged-in parent under
 * the relation picked in RelationshipDialog. The project has no server call that creates a child,
 * so with judge 1 ("add a child") the form opens with its button disabled.
 */
@EFragment
public class ChildrenInformationFragment extends BaseFragment implements View.OnClickListener {

	@ViewById(R.id.child_information_sex_boy)
	protected TextView sexBoyTv;
	@ViewById(R.id.child_information_sex_girl)
	protected TextView sexGirlTv;
	@ViewById(R.id.child_info_head_iv)
	protected CircleImageBorderView avatar;
	@ViewById(R.id.complete_relationship_ll)
	protected LinearLayout relationshipLinearLayout;
	@ViewById(R.id.complete_relationship_et)
	protected TextView relationshipTextview;
	@ViewById(R.id.complete_birthday_ll)
	protected LinearLayout birthdayLinearLayout;
	@ViewById(R.id.complete_birthday_et)
	protected TextView birthdayTextview;
	@ViewById(R.id.child_information_name_et)
	protected EditText nameEdit;
	@ViewById(R.id.child_information_bt)
	protected Button informationButton;

	/** Server codes of RelationshipDialog's entries, by their index. */
	private static final String[] RELATION_CODES = { "Grandpa", "Grandma", "Father", "Mother", "Other" };

	/**
	 * Person id taken from the arguments and sent as PersonId; it is null when the argument is
	 * missing.
	 */
	private String childId;
	/**
	 * Empty until a relation is picked; the button checks for empty before binding.
	 */
	private String relationCode = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.child_information, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A missing arguments bundle is replaced by an empty one, so every getString below returns
		// null and judge falls back to 0.
		Bundle bundle = getArguments() == null ? new Bundle() : getArguments();
		childId = bundle.getString("childId");
		nameEdit.setText(bundle.getString("childName"));
		String birth = bundle.getString("childBirth");
		// Only the part before the first space is shown; a value with no space is shown whole.
		if (birth != null) {
			// "2012-05-01 00:00:00" shows as "2012-05-01".
			birthdayTextview.setText(birth.split(" ")[0]);
		}
		String sex = bundle.getString("childSex");
		// Only one sex label stays visible: the exact string "男" hides the girl label, and any
		// other non-null value hides the boy label. A null value leaves both labels showing.
		if (sex != null) {
			("男".equals(sex) ? sexGirlTv : sexBoyTv).setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(bundle.getString("childImg"), avatar,
				ImageViewOptions.getPersonPicOptions());
		// judge 0 (also the default) locks the name field and enables the button. Any other value
		// lets the name be typed but disables the button.
		boolean found = bundle.getInt("judge", 0) == 0;
		nameEdit.setEnabled(!found);
		informationButton.setEnabled(found);
		relationshipLinearLayout.setOnClickListener(this);
		informationButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A new dialog is built on each tap. Its listener writes the chosen label into the row and
		// maps the entry's index to the server code.
		case R.id.complete_relationship_ll:
			RelationshipDialog dialog = new RelationshipDialog(getActivity());
			dialog.setOnRelationShipListener(new RelationshipDialog.OnRelationshipListener() {
				@Override
				public void getRelationCode(String relationship, int code) {
					relationshipTextview.setText(relationship);
					// code indexes RELATION_CODES, so it must be 0 to 4; for example, 2 gives
					// "Father".
					relationCode = RELATION_CODES[code];
				}
			});
			dialog.show();
			break;
		case R.id.child_information_bt:
			// With no relation picked, only a toast is shown and no request is sent.
			if (relationCode.equals("")) {
				Toast.makeText(getActivity(), "请选择关系", Toast.LENGTH_SHORT).show();
			} else {
				// Disabled before sending so that a second tap cannot start another bind; failed
				// re-enables it.
				informationButton.setEnabled(false);
				bindChild();
			}
			break;
		default:
			break;
		}
	}

	/** Binds the child to the parent, then reloads the parent's data with the new child. */
	private void bindChild() {
		// Reads the parent from the application's saved data. Its id is turned into a String and
		// passed on to reloadParent.
		ParentsDetailedlistData.ChildrenInfoListData parent = application.getParentsDetailedlistData().getData();
		final String parentId = parent.getId() + "";
		RequestNamevaluePairList requestlist = new RequestNamevaluePairList(getActivity());
		requestlist.addKey("Method", "Sga.PublicUser.BindChildParent");
		requestlist.addKey("PersonId", childId);
		requestlist.addKey("UserId", parentId);
		requestlist.addKey("AccountValue", parent.getTel());
		requestlist.addKey("Relation", relationCode);
		// The keys are added first and gainSignature is called last, so any new key belongs above
		// this call.
		requestlist.gainSignature();
		send(requestlist, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				failed("网络异常");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// A reply without Success or Result, or one that is not JSON at all, ends in
					// the generic bind-failure toast.
					if (json.getBoolean("Success")) {
						reloadParent(parentId);
					} else {
						failed(json.getString("Result"));
					}
				} catch (JSONException e) {
					failed("绑定失败");
				}
			}
		});
	}

	/**
	 * Fetches the parent's full info again so that the saved data includes the newly bound child;
	 * on success it hands the data to bound.
	 */
	private void reloadParent(String parentId) {
		RequestNamevaluePairList requestlist = new RequestNamevaluePairList(getActivity());
		requestlist.addKey("Method", "Sga.PublicUser.GetPublicUserInfo");
		requestlist.addKey("Id", parentId);
		requestlist.gainSignature();
		send(requestlist, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				failed("网络异常");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// The whole reply is parsed into ParentsDetailedlistData; a parse error shows
					// the bind-failure toast.
					ParentsDetailedlistData data = new Jacksons().getObjectFromString(responseInfo.result,
							ParentsDetailedlistData.class);
					if (data.isSuccess()) {
						bound(data);
					} else {
						failed(data.getResult());
					}
				} catch (Jacksons.JsonException e) {
					failed("绑定失败");
				}
			}
		});
	}

	/**
	 * Saves the parent's data; a first child becomes the selected one. Then the child list (when
	 * the flow started there) or the main screen opens, and "ExitApp" closes the flow's screens.
	 */
	private void bound(ParentsDetailedlistData data) {
		// Replies arrive after the network call, when the fragment may already have left its
		// activity; in that case nothing is saved or opened.
		if (getActivity() == null)
			return;
		Toast.makeText(getActivity(), "绑定成功", Toast.LENGTH_SHORT).show();
		application.saveLoginNewAccountRegister(data);
		// Exactly one child after binding means this is the parent's first child. Index 0 is
		// stored as the selected child, and that child's fields become the saved login user.
		if (data.getData().getChildren().size() == 1) {
			getActivity().getSharedPreferences("selectChildren", Context.MODE_PRIVATE).edit()
					.putInt("selectChildren", 0).commit();
			ParentsDetailedlistData.ChildrenInfoItem child = data.getData().getChildren().get(0);
			User.LoginInfo loginInfo = new User.LoginInfo();
			loginInfo.setUserid(child.getId());
			loginInfo.setCname(child.getName());
			loginInfo.setUserName(child.getUsername());
			loginInfo.setLogo(child.getImg());
			loginInfo.setBirth(child.getBirth());
			loginInfo.setSex(child.getSex());
			loginInfo.setGardenID(child.getSchoolId());
			loginInfo.setGardenName(child.getSchoolName());
			loginInfo.setClassID(child.getClassId());
			loginInfo.setClassName(child.getClassName());
			loginInfo.setGradeid(child.getGradeid());
			loginInfo.setMemberid(child.getMemberid());
			loginInfo.setApplists(child.getApplists());
			loginInfo.setRelationCode(child.getRelationCode());
			loginInfo.setRelationName(child.getRelationName());
			loginInfo.setIsMain(child.getIsMain());
			User user = new User();
			user.setLoginInfo(loginInfo);
			application.saveLoginAccountNew(user);
		}
		// MyChildFragment_.mychildFragmentJudge picks the target: the child list screen when it is
		// true, otherwise the main screen.
		startActivity(new Intent(getActivity(), MyChildFragment_.mychildFragmentJudge
				? MyChildFragmentActivity_.class : MainActivity.class));
		// Sent before finish(), while getActivity() is still non-null.
		getActivity().sendBroadcast(new Intent("ExitApp"));
		getActivity().finish();
	}

	/**
	 * Shared error path for both requests: it shows the message and gives the button back. It does
	 * nothing once the fragment is detached.
	 */
	private void failed(String message) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			informationButton.setEnabled(true);
		}
	}

	/**
	 * Posts the key list as form body parameters to ServerContents.URL_NEW; callBack receives the
	 * raw string reply.
	 */
	private void send(RequestNamevaluePairList requestlist, RequestCallBack<String> callBack) {
		RequestParams param = new RequestParams();
		param.addBodyParameter(requestlist.list);
		new HttpUtils_2().send(HttpRequest.HttpMethod.POST, ServerContents.URL_NEW, param, callBack);
	}
}
