/*
 * Lets the user type a shuttle card number and asks the server which kindergarten and classes the
 * card belongs to. A click trims the input and then either shows a prompt or calls
 * judgeShuttleCard, whose success callback opens ConfirmKindergartenActivity_ with the card, child
 * id, position and class lists. The child id and position come from the arguments unless
 * ChildrenDetailsFragment_.childenAddProcess is false. An "ExitApp" broadcast finishes the host
 * activity, and myExit sends one itself.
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

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.myself.ChildrenDetailsFragment_;
import net.dalravo.mobile.service.RequestNamevaluePairList;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.bean.CardListData;
import net.dalravo.mobile.userregister.ConfirmKindergartenActivity_;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激活上下学接送卡
 */
@EFragment
public class ActivatedShuttleCardFragment extends BaseFragment implements View.OnClickListener{
	@ViewById(R.id.activated_invitation_code_et)
	protected EditText codeEt;
	@ViewById(R.id.activated_invitation_code_bt)
	protected Button codeBt;
	private Bundle bundle;
	private String childrenId;
	private int position;
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activated_shuttle_card, container, false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("ExitApp");
		// Listens for the "ExitApp" action so that a myExit call in any screen finishes this
		// fragment's host activity as well.
		getActivity().registerReceiver(broadcastReceiver, intentFilter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(broadcastReceiver);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		codeBt.setOnClickListener(this);
		
		bundle=getArguments();
		if(bundle!=null){
			childrenId=bundle.getString("childrenId");
			position=bundle.getInt("position");
		}
		// This flag overrides the arguments: outside the child-adding process the card goes to the
		// logged-in user id at position 0, so user id 42 becomes "42".
		if(!ChildrenDetailsFragment_.childenAddProcess){
			childrenId=application.getUser_2().getLoginInfo().getUserid()+"";
			position=0;
		}
	}
	
	protected BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getActivity().finish();
		}
	};
	
	/**
	 * Broadcasts "ExitApp" to every registered receiver, including this fragment's own, then
	 * finishes the host activity directly.
	 */
	public void myExit(){
		Intent intent=new Intent();
		intent.setAction("ExitApp");
		getActivity().sendBroadcast(intent);
		getActivity().finish();
	}
	
	/**
	 * 发送激活码，判断激活码是否存在
	 * @param cardId
	 */
	private void judgeShuttleCard(final String cardId){
		HttpUtils_2 httputils=new HttpUtils_2();
		RequestNamevaluePairList requestlist=new RequestNamevaluePairList(getActivity());
		requestlist.addKey("Method", "Sga.PublicUser.GetClassByCard");
		requestlist.addKey("CardNum", cardId);
		// Signing runs after both keys are added, and the body parameters are then taken from
		// requestlist.list.
		requestlist.gainSignature();
		RequestParams param=new RequestParams();
		param.addBodyParameter(requestlist.list);
		
		httputils.send(HttpRequest.HttpMethod.POST, ServerContents.URL_NEW, param, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// The callback can arrive after the fragment has left its activity, when
				// getActivity() returns null, so the toast is skipped then.
				if(getActivity()!=null)
					Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
						}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ArrayList<String> className=new ArrayList<String>();
				ArrayList<String> classId=new ArrayList<String>();
				String result;
				String gidId;
				String gidName;
				boolean isSuccess;
				Jacksons jacsons=new Jacksons();
				try {
					JSONObject jsonObject=new JSONObject(responseInfo.result);
					// The server's Success flag decides the branch. When it is false, the Result
					// text is shown as a toast instead of opening the next screen.
					if(jsonObject.getBoolean("Success")){
					CardListData cardListData=jacsons.getObjectFromString(responseInfo.result, CardListData.class);
					result=cardListData.getResult();
					System.out.println(result);
					isSuccess=cardListData.isSuccess();
					gidId=cardListData.getData().getGid();
					gidName=cardListData.getData().getGname();
					// Builds two lists whose indexes match. For example, class entries ("A", 3)
					// and ("B", 7) give className [A, B] and classId ["3", "7"], with the ids
					// turned into strings by concatenation.
					for (int i = 0; i < cardListData.getData().getClasslist().size(); i++) {
						className.add(cardListData.getData().getClasslist().get(i).getClassname());
						classId.add(cardListData.getData().getClasslist().get(i).getClassid()+"");
					}
					
					// Parsing is done first, but no screen is started if the fragment was detached
					// in the meantime.
					if(getActivity()==null){
						return;
					}
					Intent intent=new Intent(getActivity(), ConfirmKindergartenActivity_.class);
					Bundle bundle=new Bundle();
					bundle.putString("childrenId", childrenId);
					bundle.putString("cardId", cardId);
					bundle.putString("gidId", gidId);
					bundle.putString("gidName", gidName);
					bundle.putInt("position", position);
					// judgeGid is set true on every launch from here, and className and classId
					// keep the same order, so index i of one matches index i of the other.
					bundle.putBoolean("judgeGid", true);
					bundle.putStringArrayList("className", className);
					bundle.putStringArrayList("classId", classId);
					intent.putExtras(bundle);
					startActivity(intent);
					}else{
						if(getActivity()!=null){
							Toast.makeText(getActivity(), jsonObject.getString("Result"), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					// Malformed JSON or a failed mapping to CardListData is only printed, so the
					// user sees no message in that case.
					e.printStackTrace();
				} catch (Jacksons.JsonException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activated_invitation_code_bt:
			String cardId=codeEt.getText().toString().trim();
			// Empty or whitespace-only input, which trim() reduces to an empty string, sends no
			// request and shows a prompt instead.
			if(!cardId.equals("")){
				judgeShuttleCard(cardId);
			}else if(getActivity()!=null){
				Toast.makeText(getActivity(), "请输入激活卡", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

}
