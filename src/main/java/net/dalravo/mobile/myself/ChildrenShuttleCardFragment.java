/*
 * An activity, despite its name, that lists a child's pickup cards and opens the screen for adding
 * one. The extras give the child ids and the school name. Sendhttp posts "childid" to
 * GetParentList, keeps the entries that have a non-blank card number, and rebuilds the list
 * adapter. Both onCreate, through afterViews, and onResume call Sendhttp, so the first start sends
 * two requests and each return from another screen reloads the list.
 */
package net.dalravo.mobile.myself;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.CommonAdapter;
import net.dalravo.mobile.adapter.ViewHolder;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.parent.bean.ParentsCardListData;
import net.dalravo.mobile.parent.bean.ParentsCardListData.ParentsCard;
import net.dalravo.mobile.ui.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildrenShuttleCardFragment extends BaseActivity{
	private Gson gson;
	private ListView mListView;
	/**
	 * Starts empty so the add action's size checks work before the first load; replaced by the
	 * filtered list on each successful load.
	 */
	private ArrayList<ParentsCard> parents = new ArrayList<ParentsCard>();
	private CommonAdapter<ParentsCard> commonAdapter;
	private String MemberId,schoolName,childrenId;
	private ActionBar mActionBar;
	private Button children_otherparents;
	/**
	 * Request code used when starting the add-card screen.
	 */
	public static int ADD_CODE = 2100;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_childshuttlecard);
		afterViews();
	}

	/**
	 * findviewById must come first, because it sets mActionBar and the extras that initactionbar
	 * and Sendhttp use.
	 */
	protected void afterViews() {
		findviewById ();
		initactionbar();
		Sendhttp();
	}
	protected void onResume() {
		super.onResume();
		Sendhttp();
	}
	
	public void initactionbar() {
		addBackAction();
		mActionBar.setTitle("孩子接送卡");
		mActionBar.addEnableAction(new ActionBar.IntentAction(this, "添加") {	
			@Override
			public void performAction(View view) {
				super.performAction(view);
				// A school name that is null or only spaces blocks adding and asks the user to
				// bind a kindergarten first.
				if (schoolName!=null&&!schoolName.replace(" ", "").equals("")) {
					// Five cards count as full; for example, with 3 cards the add screen is opened
					// with parents set to 4.
					if (parents.size()==5) {
						if (ChildrenShuttleCardFragment.this != null) {
							Toast.makeText(ChildrenShuttleCardFragment.this, "接送卡已满,无法添加",Toast.LENGTH_SHORT).show();
						}
					}else{
						Intent intent=new Intent(ChildrenShuttleCardFragment.this,ChildrenAddCardFragmentActivity.class);
						intent.putExtra("childrenId", childrenId);
						// An empty list sends 1, the same value size()+1 gives.
						if (parents.size()==0) {
							intent.putExtra("parents", 1);
						}else {
							intent.putExtra("parents", parents.size()+1);
						}
						startActivityForResult(intent, ADD_CODE);
					}
				}else {
					if (ChildrenShuttleCardFragment.this != null) {
						Toast.makeText(ChildrenShuttleCardFragment.this, "该孩子没有就读幼儿园,请绑定幼儿园",Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	/**
	 * Reads the three extras. Without extras, all three stay null, so the request goes out with a
	 * null childid and the add action always shows the no-school toast.
	 */
	public void findviewById() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			MemberId = bundle.getString("MCHILEDID");
			schoolName=bundle.getString("schoolName");
			childrenId=bundle.getString("childrenId");
		}
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		application = (MyApplication) getApplication();
		gson = new Gson();
		mListView = (ListView) findViewById(R.id.Parents_info_listview);
		children_otherparents =(Button) findViewById(R.id.children_otherparents_btn);
		children_otherparents.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(ChildrenShuttleCardFragment.this,ChildrenInvitationCodeFragmentActivity_.class);
				Bundle bundle=new Bundle();
				bundle.putString("childrenId", childrenId);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	public void Sendhttp() {
		RequestParams params = new RequestParams();
		// The request uses the "MCHILEDID" extra, not childrenId.
		params.addBodyParameter("childid", MemberId);
		HttpUtils_2 http = new HttpUtils_2(15000);
		http.send(HttpRequest.HttpMethod.POST, Constants.Http.URL_BASE + "GetParentList", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (ChildrenShuttleCardFragment.this != null) {
					Toast.makeText(ChildrenShuttleCardFragment.this, "网络异常", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				ParentsCardListData ResultData = gson.fromJson(arg0.result, ParentsCardListData.class);
				// An error code of 0 means success; any other code shows the server's ErrorInfo
				// text.
				if (ResultData.getErrorCode() == 0) {
					try {
						JSONObject jsonobj = new JSONObject(arg0.result);
						JSONArray array=jsonobj.getJSONArray("parents");
						parents=new ArrayList<ParentsCard>();
						for (int i = 0; i < array.length(); i++) {
							ParentsCard mCard = gson.fromJson(array.getJSONObject(i).toString(), ParentsCard.class);
							// Card numbers that are empty after removing spaces, such as "  ", are
							// skipped, so parents.size() counts only real cards.
							if (!TextUtils.isEmpty(mCard.getCardnum().replace(" ", ""))) {
								parents.add(mCard);
							}		
						}
						CommAdapter(parents);
						commonAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					if (ChildrenShuttleCardFragment.this != null) {
						Toast.makeText(ChildrenShuttleCardFragment.this, ResultData.getErrorInfo().toString(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	/**
	 * Rows show the card number and the holder's relation to the child.
	 */
	public void CommAdapter(ArrayList<ParentsCard> mArrayList) {
		commonAdapter = new CommonAdapter<ParentsCard>(this, mArrayList, R.layout.list_item_childshuttlecard){
			@Override
			public void convert(ViewHolder helper, ParentsCard item) {
				helper.setText(R.id.ID_Card, "卡号："+item.getCardnum());
				helper.setText(R.id.ID_Carder, "持卡人："+item.getRelation());
			}
		};
		mListView.setAdapter(commonAdapter);
	}
}
