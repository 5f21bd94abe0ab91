/*
 * Shows the other parents bound to one child, whose id comes from the "childrenId" argument, and
 * lets a main parent remove another parent's binding. onViewCreated reads that id, wires the views
 * through findview, opens the progress dialog and calls httpSend. httpSend posts a signed request
 * and turns the Data array into ParentsInfo items. It then finds the signed-in user's own entry,
 * and builds the list adapter in main mode if that entry has IsMain 1. A confirmed delete calls
 * httpSendDel, which calls httpSend again on success so the list is rebuilt from the server.
 */
package net.dalravo.mobile.myself;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.EFragment;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.CommonAdapter;
import net.dalravo.mobile.adapter.ViewHolder;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.parent.bean.DelParentsbean;
import net.dalravo.mobile.parent.bean.ParentsListData;
import net.dalravo.mobile.parent.bean.ParentsListData.ParentsInfo;
import net.dalravo.mobile.service.RequestNamevaluePairList;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.widget.CustomProgressDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.layout_childrenotherparents)
public class ChildrenOtherparentsFragment extends BaseFragment{
	/**
	 * Replaced by a new adapter on each Commadapter call, so it must not be cached elsewhere.
	 */
	CommonAdapter<ParentsInfo> commonAdapter;
	private ListView mlListView;
	/**
	 * Rebuilt from scratch on each successful load; the adapter is built over this same list.
	 */
	ArrayList<ParentsInfo> parents;
	BitmapUtils bitmapUtils;
	private Bundle bundle;
	/**
	 * Child id from the arguments, sent with both requests and passed on to the invitation screen;
	 * stays null when no arguments were given.
	 */
	private String personid;
	private Button children_otherparents_btn;
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		bundle = getArguments();
		if(bundle!=null){
			personid = bundle.getString("childrenId");
		}
		// Must run before httpSend, because the response callback uses application and mlListView,
		// which are set here.
		findview(v);

		// The dialog is stopped once the request completes, whatever the result.
		ShowDialog();
		
		httpSend();
	}

	/**
	 * Loads the child's bound parents and rebuilds the list; also used as the refresh after a
	 * successful delete.
	 */
	public void httpSend(){
		RequestNamevaluePairList requestlist = new RequestNamevaluePairList(getActivity());
		requestlist.addKey("Method", "Sga.PublicUser.GetParentByChild");
		requestlist.addKey("PersonId", personid);
		requestlist.gainSignature();
		
		RequestParams params = new RequestParams();
		params.addBodyParameter(requestlist.list);
		HttpUtils_2 http = new HttpUtils_2(15000);
		http.send(HttpRequest.HttpMethod.POST, ServerContents.URL_NEW, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				CustomProgressDialog.stopProgressDialog();
				// The callback can arrive after the fragment is detached, when getActivity() is
				// null, so the toast is shown only while attached.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
					CustomProgressDialog.stopProgressDialog();
					try {
						JSONObject jsonObject= new JSONObject(arg0.result);
						// Success is read from the raw JSON first. Only then is the whole body
						// mapped with Gson, whose own success flag is checked again.
						boolean issuccess = jsonObject.getBoolean("Success");
						if (issuccess) {
							Gson gson = new Gson();
							ParentsListData DataResult = gson.fromJson(arg0.result, ParentsListData.class);
							if (DataResult.isSuccess()) {
								try {
									JSONObject jsonobject = new JSONObject(arg0.result.toString());
							// Each Data element is mapped on its own into a ParentsInfo rather
							// than through the Gson list bean.
							JSONArray array=jsonobject.getJSONArray("Data");
							parents=new ArrayList<ParentsInfo>();
							for (int i = 0; i < array.length(); i++) {
								ParentsInfo info = gson.fromJson(array.getJSONObject(i).toString(), ParentsInfo.class);
								parents.add(info);
							}
							// An empty Data array shows the no-data toast and leaves the list as
							// it was.
							if (parents.size()>0) {
								for (int i = 0; i < parents.size(); i++) {
									// Both ids are turned into strings before comparing, so a
									// numeric 42 and the text "42" both become "42" and match. If
									// no entry matches the signed-in user, no adapter is built.
									if((application.getParentsDetailedlistData().getData().getId()+"").equals(parents.get(i).getId()+"")){
										// Only a main parent (IsMain 1) gets delete buttons on the
										// other rows; everyone else gets the adapter with isMain
										// false.
										if (parents.get(i).getIsMain()==1) {
											Commadapter(parents, true);
											commonAdapter.notifyDataSetChanged();
										}else {
											Commadapter(parents, false);
											commonAdapter.notifyDataSetChanged();
										}								
									}
								}
								CustomProgressDialog.stopProgressDialog();		
							}else {
								if (getActivity() != null) {
									Toast.makeText(getActivity(), "无数据", Toast.LENGTH_SHORT).show();
								}	
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}	
		});
	}
	
	/**
	 * Removes the binding between the child and the given user id; the list is reloaded only when
	 * the server reports success.
	 */
	public void httpSendDel(String UserId){
		RequestNamevaluePairList requestlist = new RequestNamevaluePairList(getActivity());
		requestlist.addKey("Method", "Sga.PublicUser.DeleteParentBind");
		requestlist.addKey("PersonId", personid);
		requestlist.addKey("UserId", UserId);
		requestlist.gainSignature();
		
		RequestParams params = new RequestParams();
		params.addBodyParameter(requestlist.list);
		HttpUtils_2 http = new HttpUtils_2(15000);
		http.send(HttpRequest.HttpMethod.POST, ServerContents.URL_NEW, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Gson gson = new Gson();
				DelParentsbean DataResult = gson.fromJson(arg0.result, DelParentsbean.class);
				// A mixed result, where only one of the two flags is true, falls through to the
				// generic delete-failed toast.
				if (DataResult.isData()&&DataResult.isSuccess()) {//都为TRUE的时候
					httpSend();//刷新数据
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
					}	
				}else if(!DataResult.isData()&&!DataResult.isSuccess()){//都为False的时候
					if (getActivity() != null) {
						Toast.makeText(getActivity(), DataResult.getResult().toString(), Toast.LENGTH_SHORT).show();
					}
				}else if (getActivity() != null) {
						Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Builds a fresh adapter over Data and attaches it to the list. With isMain true, the delete
	 * control is hidden on the main parent's own row and shown on all others. With isMain false,
	 * its visibility is left as the row layout has it.
	 */
	public void Commadapter(List<ParentsInfo> Data,final boolean isMain) {
		commonAdapter = new CommonAdapter<ParentsInfo>(getActivity(), Data,R.layout.item_mychild_otherparents) {
			
			@Override
			public void convert(ViewHolder helper, final ParentsInfo item) {
				
				// An image value is used only if it is non-null and still non-empty after removing
				// spaces; for example " " becomes "" and the default avatar is shown.
				if(item.getImg()!=null&&!TextUtils.isEmpty(item.getImg().replace(" ", ""))){
					bitmapUtils.display(helper.getView(R.id.item_mychild_otherparents_image), item.getImg());
				}else {
					helper.setImageResource(R.id.item_mychild_otherparents_image, R.drawable.avatar);
				}
				
				if (isMain) {
					if(item.getIsMain()==1){
						helper.getView(R.id.item_mychild_otherparents_txt_delete).setVisibility(View.GONE);
					}else {
						helper.getView(R.id.item_mychild_otherparents_txt_delete).setVisibility(View.VISIBLE);	
					}
				}
				helper.setText(R.id.item_mychild_otherparents_txt_name, item.getName()+"("+item.getNickName()+")");
				helper.getView(R.id.item_mychild_otherparents_txt_delete).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						new AlertDialog.Builder(getActivity())
						.setTitle("提示！")
						.setMessage("确定删除吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The id is sent as text. The rows change only when httpSend
								// reloads after a successful delete, not from this notify.
								httpSendDel(item.getId()+"");
								commonAdapter.notifyDataSetChanged();						
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).show();
					}
				});

			}		
		};
		mlListView.setAdapter(commonAdapter);
	}
	
	/**
	 * Sets the inherited application field, which the load callback needs in order to read the
	 * signed-in user's id.
	 */
	private void findview(View v){
		application = (MyApplication) getActivity().getApplication();
		bitmapUtils = new BitmapUtils(getActivity());
		mlListView = (ListView) v.findViewById(R.id.list_mychild_otherparents);
		children_otherparents_btn=(Button) v.findViewById(R.id.children_otherparents_btn);
		children_otherparents_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The invitation screen gets the same child id under the same "childrenId" key.
				Intent intent=new Intent(getActivity(), ChildrenInvitationCodeFragmentActivity_.class);
				Bundle bundle = new Bundle();
				bundle.putString("childrenId", personid);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	public void ShowDialog() {
		CustomProgressDialog.startProgressDialog(getActivity(), "正在加载...");
		CustomProgressDialog.setDialogMiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_childrenotherparents, container,false);
	}
}
