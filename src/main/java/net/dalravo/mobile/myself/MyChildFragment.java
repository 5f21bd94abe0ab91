/*
 * Lists the parent's children, each with an avatar and a name, in a list with pull-down refresh.
 * The list is first filled from the parent details cached in the application. Every onResume and
 * every pull-down then posts a GetChildByParent request. On success, that request replaces the
 * cached children, rebuilds the parallel avatar and name lists and the adapter, and ends the
 * refresh indicator. Tapping the add row opens child registration for a result. An "ExitApp"
 * broadcast finishes the hosting activity.
 */
package net.dalravo.mobile.myself;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.googlecode.androidannotations.annotations.Bean;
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
import net.dalravo.mobile.adapter.ChildrenListviewAdapter;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.service.RequestNamevaluePairList;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.GetChildrenListData;
import net.dalravo.mobile.ui.bean.ParentsDetailedlistData;
import net.dalravo.mobile.userregister.RegisterChildrenActivity_;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

@EFragment(R.layout.layout_mychild)
public class MyChildFragment extends BaseFragment implements View.OnClickListener {

	private static final String UmengPage = "我的孩子： MyChildFragment";

	/**
	 * Finishes the hosting activity when an "ExitApp" broadcast arrives. It is registered in
	 * onResume and unregistered in onDestroy.
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			getActivity().finish();

		}
	};

	@Bean
	protected MyServiceProvider serviceProvider;
	private SharedPreferences preferences;

	/**
	 * Holds the children as they were when initChildrenList ran. Later refreshes update the
	 * application's copy, not this field.
	 */
	private ArrayList<ParentsDetailedlistData.ChildrenInfoItem> childrenInfoItem;

	@ViewById(R.id.list_mychild)
	protected MyListView mListView;
	@ViewById(R.id.mychild_pulltoRefreshScollView)
	protected PullToRefreshScrollView mRefreshView;
	@ViewById(R.id.addmychild_layout)
	LinearLayout addmychildLayout;
	/**
	 * avatarList and nameList are parallel: index i of both describes the same child, and the
	 * adapter is given avatarList's size as the count.
	 */
	private ArrayList<String> avatarList = new ArrayList<String>();
	private ArrayList<String> nameList = new ArrayList<String>();
	/**
	 * Request codes for startActivityForResult; only MYCHILDFRAGMENT_ADD (30) is used here.
	 */
	public static final int MYCHILDFRAGMENT_ADD = 30;
	public static final int MYCHILDFRAGMENT_EDIT = 40;
	/**
	 * Static flag set to true when the add row is tapped; nothing here resets it.
	 */
	public static boolean mychildFragmentJudge = false;
	
	

	@Override
	@SuppressLint("UseSparseArrays")
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		preferences = getActivity().getSharedPreferences("selectChildren",
				Context.MODE_PRIVATE);

		// Shows the cached list at once, before the network reload started in onResume returns.
		initChildrenList();
		addmychildLayout.setOnClickListener(this);
		// Only pull-down is enabled, so the empty pull-up handler is not triggered.
		mRefreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

						getChildrenList(""
								+ application.getParentsDetailedlistData()
										.getData().getId());
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

					}

				});
	}

	private void initChildrenList() {
		childrenInfoItem = application.getParentsDetailedlistData().getData()
				.getChildren();
		// Appends to the lists without clearing them first; it is called only from
		// onActivityCreated.
		for (int i = 0; i < childrenInfoItem.size(); i++) {
			avatarList.add(childrenInfoItem.get(i).getImg());
			nameList.add(childrenInfoItem.get(i).getName());
		}
		mListView.setAdapter(new ChildrenListviewAdapter(getActivity(),
				avatarList.size(), avatarList, nameList, application));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addmychild_layout:
			mychildFragmentJudge = true;
			Intent intent = new Intent(getActivity(), RegisterChildrenActivity_.class);

			startActivityForResult(intent, MYCHILDFRAGMENT_ADD);
			break;
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	
		UmengAnalytics.onPageStart(UmengPage);
		
		
		IntentFilter iF = new IntentFilter();
		iF.addAction("ExitApp");
		getActivity().registerReceiver(broadcastReceiver, iF);
		
		// The list is reloaded on every resume, so returning from the registration screen shows
		// any newly added child.
		getChildrenList(application.getParentsDetailedlistData().getData()
				.getId()
				+ "");
		
		
	}

	@Override
	public void onPause() {
		super.onPause();
	
		UmengAnalytics.onPageEnd(UmengPage);
		
	}	

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(broadcastReceiver);
	}

	public void onRefreshSuccess() {
		// onResume loads also end here, so the indicator is completed only if a pull is actually
		// in progress. The last-updated label is set in both cases.
		if (mRefreshView.isRefreshing()) {
			mRefreshView.onRefreshComplete();
		}
		mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
	}

	private void getChildrenList(String UserId) {
		HttpUtils_2 httputils = new HttpUtils_2();
		RequestNamevaluePairList requestlist = new RequestNamevaluePairList(
				getActivity());
		requestlist.addKey("Method", "Sga.PublicUser.GetChildByParent");
		requestlist.addKey("UserId", UserId);
		requestlist.gainSignature();
		RequestParams param = new RequestParams();
		param.addBodyParameter(requestlist.list);
		httputils.send(HttpRequest.HttpMethod.POST,
				ServerContents.URL_NEW, param,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// The fragment may already be detached when the reply arrives, in which
						// case getActivity() returns null and no toast is shown.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络异常",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Jacksons jacsons = new Jacksons();
						try {
							GetChildrenListData getChildrenListData = jacsons
									.getObjectFromString(responseInfo.result,
											GetChildrenListData.class);
							// On success, the list is written back into the application's cached
							// parent details. MyChildFragmentActivity.init reads that same list
							// when the screen is left.
							if (getChildrenListData.isSuccess()) {
							application
									.getParentsDetailedlistData()
									.getData()
									.setChildren(
											getChildrenListData.getData());
								// Clearing first makes a refresh replace the earlier entries.
								// Without it, a list of 2 children refreshed once would show 4
								// rows.
								avatarList.clear();
								nameList.clear();
								for (int i = 0; i < getChildrenListData
										.getData().size(); i++) {
									avatarList.add(getChildrenListData
											.getData().get(i).getImg());
									nameList.add(getChildrenListData.getData()
											.get(i).getName());
								}

								mListView.setAdapter(new ChildrenListviewAdapter(
										getActivity(), avatarList.size(),
										avatarList, nameList, application));
								onRefreshSuccess();
							} else {
								if (getActivity() != null) {
									Toast.makeText(getActivity(),
											getChildrenListData.getResult(),
											Toast.LENGTH_SHORT).show();
								}
								// Both branches call onRefreshSuccess, so the indicator stops
								// whether the server reports success or an error message.
								onRefreshSuccess();
							}
						} catch (Jacksons.JsonException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
