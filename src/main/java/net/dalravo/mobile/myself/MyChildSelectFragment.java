/*
 * Shows the parent's children in a grid, marks the one whose index is stored under
 * "selectChildren" in the "selectChildren" preferences, and lets the user pull down to reload the
 * list from the server. The child list is first read from the application's cached parent data and
 * copied into five parallel string lists plus a selection map, which feed a
 * ChildrenGridviewAdapter. A pull-down posts a signed "Sga.PublicUser.GetChildByParent" request;
 * on success the cached children are replaced and the lists and adapter are rebuilt the same way.
 * While resumed, an "ExitApp" broadcast finishes the host activity.
 */
package net.dalravo.mobile.myself;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.ChildrenGridviewAdapter;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.service.RequestNamevaluePairList;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.bean.GetChildrenListData;
import net.dalravo.mobile.ui.bean.ParentsDetailedlistData;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.xml.MyGridView;

/**
 * The click listener is declared but no view is given this fragment as its listener here, and
 * onClick does nothing.
 */
public class MyChildSelectFragment extends BaseFragment implements View.OnClickListener {
	private MyGridView mGridView;
	/**
	 * Together with the four lists below, these are parallel lists: index i of each holds one
	 * field of the same child, in server order, so they must always be cleared and refilled
	 * together.
	 */
	private ArrayList<String> avatarList = new ArrayList<String>();
	private ArrayList<String> nameList = new ArrayList<String>();
	private ArrayList<String> sexList = new ArrayList<String>();
	private ArrayList<String> schoolList = new ArrayList<String>();
	private ArrayList<String> classList = new ArrayList<String>();
	private ArrayList<ParentsDetailedlistData.ChildrenInfoItem> childrenInfoItem;
	/**
	 * Maps grid position to whether that child is the stored selection; exactly one position is
	 * true when the stored index is below the child count.
	 */
	private HashMap<Integer, Boolean> isSelect = new HashMap<Integer, Boolean>();
	private SharedPreferences preferences;
	private PullToRefreshScrollView mRefreshView;

	/**
	 * Finishes the host activity on any broadcast matching the filter registered in onResume.
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getActivity().finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The application reference is assigned before super.onCreate so it is already set when
		// the base class's onCreate runs.
		application = (MyApplication) getActivity().getApplication();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_mychild_select, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	private void initView(View view) {
		mGridView = (MyGridView) view.findViewById(R.id.list_mychild);
		mRefreshView = (PullToRefreshScrollView) view.findViewById(R.id.mychild_pulltoRefreshScollView);

	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Opened in onActivityCreated rather than onCreateView because initChildrenList, called
		// next, reads the stored index from it.
		preferences = getActivity().getSharedPreferences("selectChildren", 0);
		initChildrenList();
		mRefreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

				// The parent id comes from the cached parent data, so that data must already be
				// loaded before a refresh can start.
				getChildrenList(String.valueOf(application.getParentsDetailedlistData().getData().getId()));

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {

			}
		});
	}

	private void initChildrenList() {

		childrenInfoItem = application.getParentsDetailedlistData().getData().getChildren();
		for (int i = 0; i < childrenInfoItem.size(); i++) {
			avatarList.add(childrenInfoItem.get(i).getImg());
			nameList.add(childrenInfoItem.get(i).getName());
			sexList.add(childrenInfoItem.get(i).getSex());
			schoolList.add(childrenInfoItem.get(i).getSchoolName());
			classList.add(childrenInfoItem.get(i).getClassName());
			// Marks the child whose index equals the stored index, defaulting to 0. Example:
			// stored 2 with three children gives {0: false, 1: false, 2: true}; stored 5 with
			// three children marks none.
			if (i == preferences.getInt("selectChildren", 0)) {
				isSelect.put(i, true);
			} else {
				isSelect.put(i, false);
			}
		}


		// The adapter is given the shared lists and map themselves, so the item count passed here
		// equals the size of every parallel list.
		mGridView.setAdapter(new ChildrenGridviewAdapter(getActivity(), avatarList.size(), avatarList, nameList, sexList, schoolList, classList, isSelect, application));
	}


	@Override
	public void onClick(View v) {
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ExitApp");
		// Registration happens on every resume, and the only unregistration is in onDestroy.
		getActivity().registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(broadcastReceiver);
	}

	// 刷新完毕后要执行的事情
	public void onRefreshSuccess() {
		// Only a running refresh is completed, so this can also be called after a request that was
		// not started by a pull.
		if (mRefreshView.isRefreshing()) {
			mRefreshView.onRefreshComplete();
		}
		// Stamps the pull header with the current time in the "MM月dd日 HH时mm分" format.
		mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
	}

	/**
	 * 获取幼儿列表
	 *
	 * @param UserId 获得所有小孩列表
	 */
	private void getChildrenList(String UserId) {

		HttpUtils_2 httputils = new HttpUtils_2();

		// Both keys are added before gainSignature is called, and the resulting name-value list
		// becomes the POST body.
		RequestNamevaluePairList requestlist = new RequestNamevaluePairList(getActivity());
		requestlist.addKey("Method", "Sga.PublicUser.GetChildByParent");
		requestlist.addKey("UserId", UserId);
		requestlist.gainSignature();

		RequestParams param = new RequestParams();
		param.addBodyParameter(requestlist.list);

		httputils.send(HttpRequest.HttpMethod.POST, ServerContents.URL_NEW, param, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

				// The callback can arrive after the fragment is detached, when getActivity() is
				// null, so the toast is skipped then.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Jacksons jacsons = new Jacksons();
				try {
					GetChildrenListData getChildrenListData = jacsons.getObjectFromString(arg0.result, GetChildrenListData.class);

					//获得成功获取到获取到的列表
					if (getChildrenListData.isSuccess()) {
						// The fetched list replaces the children in the application's cached
						// parent data, which the host activity reads when saving the chosen child.
						application.getParentsDetailedlistData().getData().setChildren(getChildrenListData.getData());

						avatarList.clear();
						nameList.clear();
						sexList.clear();
						schoolList.clear();
						classList.clear();

						// Rebuilds the parallel lists from the fetched data in the same field
						// order as initChildrenList.
						for (int i = 0; i < getChildrenListData.getData().size(); i++) {
							avatarList.add(getChildrenListData.getData().get(i).getImg());
							nameList.add(getChildrenListData.getData().get(i).getName());
							sexList.add(getChildrenListData.getData().get(i).getSex());
							schoolList.add(getChildrenListData.getData().get(i).getSchoolName());
							classList.add(getChildrenListData.getData().get(i).getClassName());

						}
						// Selection is recomputed against the new count using the same stored
						// index.
						for (int i = 0; i < avatarList.size(); i++) {
							if (i == preferences.getInt("selectChildren", 0)) {
								isSelect.put(i, true);
							} else {
								isSelect.put(i, false);
							}
						}

						// A new adapter is set rather than notifying the old one, since both take
						// the same list objects.
						mGridView.setAdapter(new ChildrenGridviewAdapter(getActivity(), avatarList.size(), avatarList, nameList, sexList, schoolList, classList, isSelect, application));

						onRefreshSuccess();

					} else {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), getChildrenListData.getResult(), Toast.LENGTH_SHORT).show();
						}
						// Stops the pull spinner even when the server reports failure, after
						// showing the server's result text.
						onRefreshSuccess();
					}
				} catch (Jacksons.JsonException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
