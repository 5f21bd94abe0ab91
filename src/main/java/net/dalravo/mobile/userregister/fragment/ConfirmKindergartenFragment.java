/*
 * Shows a kindergarten and class for one child and, in bind mode, posts a binding request to the
 * server. onActivityCreated reads the arguments: with judgeGid true it fills the card number,
 * enables class picking and shows the confirm button; otherwise it only displays a fixed class
 * name. Tapping the class row opens ClassDialog, which stores the chosen text and index, and the
 * confirm button then sends BindGarden with the class id at that index. On success, the matching
 * child in the application's cached ParentsDetailedlistData is updated and saved, refreshed
 * through GetPublicUserInfo, and the screen navigates on.
 */
package net.dalravo.mobile.userregister.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.myself.ChildrenDetailsEditFragmentActivity_;
import net.dalravo.mobile.myself.ChildrenDetailsFragment_;
import net.dalravo.mobile.service.RequestNamevaluePairList;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MainActivity;
import net.dalravo.mobile.ui.bean.ParentsDetailedlistData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 幼儿园确认信息页面
 * 
 */
@EFragment
public class ConfirmKindergartenFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Public and static, so it stays true for the rest of the process after any successful bind;
	 * nothing in this class resets it.
	 */
	public static boolean judgeKingarden = false;
	@ViewById(R.id.confirm_class_et)
	protected TextView	classTextview;
	@ViewById(R.id.confirm_kindergarten_content)
	protected TextView	confirmKindergartenTextView;
	@ViewById(R.id.confirm_class_ll)
	protected LinearLayout	classLinearLayout;
	@ViewById(R.id.confirm_kindergarten_bt)
	protected Button	confirmKindergartenBt;
	@ViewById(R.id.confirm_class_iv)
	protected ImageView	classIv;
	@ViewById(R.id.confirm_kindergarten_cardNumber_ll)
	protected LinearLayout	cardNumberLayout;
	@ViewById(R.id.confirm_kindergarten_cardNumber_content)
	protected TextView	cardNumberTextView;
	/**
	 * Card number, kindergarten id and kindergarten name come from the arguments and are sent as
	 * CardNum and GId.
	 */
	String	cardId	= "";
	String	gidId		= "";
	String	gidName	= "";
	// 绑定某个小孩
	private String										childrenId	= "";
	/**
	 * Read from the arguments: true selects bind mode, false selects read-only display.
	 */
	private boolean									judgeGid;
	private String										classNameItem	= "";
	// 班级名称
	ArrayList<String>	className		= new ArrayList<String>();
	ArrayList<String>	classId			= new ArrayList<String>();
	/**
	 * Index chosen in ClassDialog; starts at 0 until the user picks a class.
	 */
	private int												classIdPositon;
	/**
	 * Index of the child within the cached parent data's children list; this is the entry updated
	 * after a bind.
	 */
	private int												position;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.confirm_kindergarten, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With no arguments at all, only the empty default gidName is written to the kindergarten
		// view.
		Bundle bundle = getArguments();
		if (bundle != null) {
			judgeGid = bundle.getBoolean("judgeGid");
			gidName = bundle.getString("gidName");
			if (judgeGid) {
				// The listener is set only in bind mode, so the class row does nothing in
				// read-only mode.
				classLinearLayout.setOnClickListener(this);
				childrenId = bundle.getString("childrenId");
				position = bundle.getInt("position");
				cardId = bundle.getString("cardId");
				className = bundle.getStringArrayList("className");
				gidId = bundle.getString("gidId");
				classId = bundle.getStringArrayList("classId");
				cardNumberTextView.setText(cardId);
				classIv.setVisibility(View.VISIBLE);
				confirmKindergartenBt.setVisibility(View.VISIBLE);
			
			} else {
				classNameItem = bundle.getString("classNameItem");
				classTextview.setText(classNameItem);
				// Read-only mode disables the class row and hides the arrow, the card row and the
				// confirm button.
				classLinearLayout.setEnabled(false);
				classIv.setVisibility(View.GONE);
				cardNumberLayout.setVisibility(View.GONE);
				confirmKindergartenBt.setVisibility(View.GONE);
			}
			
		}
		confirmKindergartenTextView.setText(gidName);
		// The listener is attached in both modes, but in read-only mode the button is GONE and
		// cannot be tapped.
		confirmKindergartenBt.setOnClickListener(this);
	}
	
	/**
	 * 将孩子绑定幼儿园
	 */
	private void boundChildrenAndKindergartens(final String gidId,
			final String classId, String personId, String cardNum) {
		HttpUtils_2 http = new HttpUtils_2();
		RequestNamevaluePairList requestlist = new RequestNamevaluePairList(
				getActivity());
		requestlist.addKey("Method", "Sga.PublicUser.BindGarden");
		requestlist.addKey("GId", gidId);
		requestlist.addKey("ClassId", classId);
		requestlist.addKey("PersonId", personId);
		requestlist.addKey("CardNum", cardNum);
		requestlist.gainSignature();
		RequestParams params = new RequestParams();
		params.addBodyParameter(requestlist.list);
		// The reply arrives asynchronously, so every UI call in the callbacks first checks
		// getActivity(), because the fragment may have been detached by then.
		http.send(HttpRequest.HttpMethod.POST, ServerContents.URL_NEW, params,
				new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException error, String msg) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT)
									.show();
						}
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(
									(String) responseInfo.result);
							// Expects a JSON object with a boolean Success and a string Result. If
							// either key is missing, getBoolean or getString throws JSONException,
							// which is only printed, so the user sees no message.
							boolean success = jsonObject.getBoolean("Success");
							String result = jsonObject.getString("Result");
							if (success) {
							
								// Sets school id, school name, class id and class name on the
								// child at position in place. The class name is taken from the
								// text currently shown. The whole object is then saved.
								ParentsDetailedlistData parentsDetailedlistData = application
										.getParentsDetailedlistData();
								parentsDetailedlistData.getData()
										.getChildren()
										.get(position).setSchoolId(gidId);
								parentsDetailedlistData
										.getData()
										.getChildren()
										.get(position).setSchoolName(gidName);
								
								parentsDetailedlistData
										.getData()
										.getChildren()
										.get(position).setClassId(classId);
								parentsDetailedlistData
										.getData()
										.getChildren()
										.get(position)
										.setClassName(
												classTextview.getText()
														.toString().trim());
							
								application
										.saveLoginNewAccountRegister(parentsDetailedlistData);
								if (getActivity() != null) {
									Toast.makeText(getActivity(), "绑定幼儿园成功",
											Toast.LENGTH_SHORT).show();
									// Re-fetches the user's info using the cached data's id
									// converted to a string. This happens only while the fragment
									// is still attached.
									accessInformation(application
											.getParentsDetailedlistData()
											.getData().getId()
											+ "");
								}
								judgeKingarden = true;
								if (getActivity() == null) {
									// Detached: there is no screen to navigate from.
								} else if (ChildrenDetailsFragment_.childenAddProcess) {
									Intent mIntent = new Intent(getActivity(), ChildrenDetailsEditFragmentActivity_.class);
									startActivity(mIntent);
									myExit();
								} else {
									Intent mIntent = new Intent(getActivity(), MainActivity.class);
									startActivity(mIntent);
								}
								
								
							} else {
								// When Success is false, the server's Result string is shown as
								// the message.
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
	 * 获取成员信息
	 */
	private void accessInformation(String Id) {
		// Asks for the user's info and, when isSuccess, saves the server copy as the cached data.
		// This replaces the object just edited in boundChildrenAndKindergartens.
		HttpUtils_2 http = new HttpUtils_2();
		RequestNamevaluePairList requestlist = new RequestNamevaluePairList(
				getActivity());
		requestlist.addKey("Method", "Sga.PublicUser.GetPublicUserInfo");
		requestlist.addKey("Id", Id);
		requestlist.gainSignature();
		RequestParams params = new RequestParams();
		params.addBodyParameter(requestlist.list);
		http.send(HttpRequest.HttpMethod.POST, ServerContents.URL_NEW, params,
				new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException error, String msg) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT)
									.show();
						}
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A parse failure raises Jacksons.JsonException, which is only printed; no
						// message is shown.
						Jacksons jacsons = new Jacksons();
						try {
							ParentsDetailedlistData parentsDetailedlistData = jacsons
									.getObjectFromString(
											(String) responseInfo.result,
											ParentsDetailedlistData.class);
							if (parentsDetailedlistData.isSuccess()) {
								application
										.saveLoginNewAccountRegister(parentsDetailedlistData);
							} else {
								if (getActivity() != null) {
									Toast.makeText(getActivity(),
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
	
	/**
	 * Sends a broadcast with action "ExitApp" and finishes the host activity. It needs a non-null
	 * getActivity(), which its one caller checks first.
	 */
	protected void myExit() {
		Intent i = new Intent();
		i.setAction("ExitApp");
		getActivity().sendBroadcast(i);
		getActivity().finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.confirm_class_ll:
				// Copies the names into an array for ClassDialog. The listener receives the chosen
				// text and its index; for example, picking the second name stores classIdPositon
				// 1.
				String[] classname = new String[className.size()];
				className.toArray(classname);
				System.out.println(classname);
				ClassDialog classDialog = new ClassDialog(getActivity(),
						classname);
				classDialog.setOnRelationShipListener(new ClassDialog.OnRelationshipListener() {
					@Override
					public void getRelationCode(String relationship, int code) {
						classTextview.setText(relationship);
						classIdPositon = code;
					}
				});
				classDialog.show();
				break;
			case R.id.confirm_kindergarten_bt:
				// Blank text, or the prompt "请选择", counts as no class chosen. Otherwise
				// classId.get(classIdPositon) is sent; for example, index 1 sends the second id.
				if (classTextview.getText().toString().trim().equals("")
						|| classTextview.getText().toString().trim()
								.equals("请选择")) {
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "请选择班级", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					boundChildrenAndKindergartens(gidId,
							classId.get(classIdPositon), childrenId, cardId);
				}
				
				break;
			default:
				break;
		}
	}
	
}
