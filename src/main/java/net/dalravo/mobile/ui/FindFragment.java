/*
 * Shows a paginated list of find items loaded by HTTP GET, ten per page, below an advertisement
 * banner. The first page loads when the activity is created and on pull-down, replacing the
 * adapter; pull-up fetches the next page and appends it. The isLoading flag keeps pulls from
 * overlapping, and pagernum holds the last page actually shown, rolled back whenever a request
 * fails or returns nothing. Views are bound in onViewCreated before onActivityCreated starts the
 * first load, so the refresh view exists when callbacks reach onRefreshSuccess.
 */
package net.dalravo.mobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;

import java.util.List;
import java.util.Map;

import net.obdevex.parent.R;
import net.dalravo.mobile.adapter.FindAdaptor;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.ui.ali.ProListActivity;
import net.dalravo.mobile.ui.bean.FindBean;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

public class FindFragment extends Fragment implements View.OnClickListener {
	private static final String UmengPage = "发现： FindFragment";
	private MyListView mListview;
	private ImageView iv_advertisement;
	private ActionBar mActionBar;
	private int pagernum = 1;
	private FindAdaptor adaptor;
	private List<Map<String, Object>> data;
	private Map<String, Object> map;
	private boolean isLoading = false;
	private PullToRefreshScrollView mRefreshView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
	}

	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.find, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mActionBar = (ActionBar) view.findViewById(R.id.action_bar);
		mActionBar.setTitle("发现");
		// 初始化控件
		initViews(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getFirstdata();
	}

	private void initViews(View view) {
		// 下拉刷新
		mRefreshView = (PullToRefreshScrollView) view.findViewById(R.id.find_listview_refreshview);
		mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

						// Ignores the pull while a request is in flight; onRefreshSuccess clears
						// the flag in every callback.
						if (isLoading == false) {
							isLoading = true;
							getFirstdata();
						}

					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

						if (isLoading == false) {
							isLoading = true;
							// The page is advanced before the request so getSendURL asks for it;
							// e.g. from page 1 the request goes for page 2, and a failure drops it
							// back to 1.
							pagernum++;
							getNewdata();
						}

					}
				}

		);
		mListview = (MyListView) view.findViewById(R.id.findfragment_listview);
		iv_advertisement = (ImageView) view.findViewById(R.id.iv_findfragment);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv_advertisement.getLayoutParams();
		// Banner height is 5/14 of the screen width with integer division, e.g. 1080 wide gives
		// 5400 / 14 = 385 pixels.
		lp.height = getActivity().getWindowManager().getDefaultDisplay().getWidth() * 5 / 14;
		iv_advertisement.setLayoutParams(lp);
		iv_advertisement.setOnClickListener(this);
	}

	public void getNewdata() {
		HttpUtils_2 http = new HttpUtils_2();
		http.send(HttpRequest.HttpMethod.GET, getSendURL(pagernum), new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						isLoading = false;
						pagernum--;
						onRefreshSuccess();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						isLoading = false;
						FindBean jsonBeanall = null;
						Gson gson = new Gson();
						String jsonStr = arg0.result;
						jsonBeanall = gson.fromJson(jsonStr, FindBean.class);
						// A null adapter means no first page was ever shown, so, like an empty
						// page, the result is dropped and the page number rolled back.
						if (adaptor != null && jsonBeanall.getData().size() > 0) {
							adaptor.addBean(jsonBeanall);
							adaptor.notifyDataSetChanged();
						} else {
							pagernum--;
						}
						onRefreshSuccess();
					}
				});
	}

	public void getFirstdata() {
		// Resetting to page 1 here means the next pull-up asks for page 2 again.
		pagernum = 1;
		CustomProgressDialog.startProgressDialog(getActivity(), "加载中...");
		HttpUtils_2 http = new HttpUtils_2();
		http.send(HttpRequest.HttpMethod.GET, getSendURL(1), new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						onRefreshSuccess();
						CustomProgressDialog.stopProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						CustomProgressDialog.stopProgressDialog();
						onRefreshSuccess();
						FindBean jsonBeanall = null;
						Gson gson = new Gson();
						String jsonStr = arg0.result;
						jsonBeanall = gson.fromJson(jsonStr, FindBean.class);
						// An empty first page leaves the list as it was instead of clearing it.
						if (jsonBeanall.getData().size() > 0) {
							refreshList(jsonBeanall);
						}
					}
				});
	}

	/**
	 * Builds the query on the base find URL with no separator of its own before limit; for page 2
	 * it appends limit=10&page=2&sent=true&userType=parent&orderBy=sendAt&ascending=false.
	 */
	public String getSendURL(int getpagers) {
		String strurl;
		String URL = ServerContents.URL_FIND;
		String limitpager = "limit" + "=" + 10 + "&";
		String pagers = "page=" + getpagers + "&";
		String sent = "sent" + "=" + true + "&";
		String userType = "userType" + "=" + "parent" + "&";
		String orderBy = "orderBy" + "=" + "sendAt" + "&";
		String ascending = "ascending" + "=" + false;
		strurl = URL + limitpager + pagers + sent + userType + orderBy + ascending;
		return strurl;
	}

	public void refreshList(FindBean b) {
		// The callback may arrive after the fragment is detached; without an activity no adapter
		// can be built, so the result is dropped.
		if (getActivity() == null) {
			return;
		}
		WindowManager wm = getActivity().getWindowManager();
		// A new adapter replaces the old one, discarding any pages appended by pull-up.
		adaptor = new FindAdaptor(getActivity(), b, wm);
		mListview.setVisibility(View.VISIBLE);
		mListview.setAdapter(adaptor);
	}

	/**
	 * 刷新成功,停止刷新
	 */
	public void onRefreshSuccess() {
		// Called from both success and failure paths, it clears isLoading, stops the refresh
		// animation if it is running and stamps the label with the current time.
		isLoading = false;

		if (mRefreshView.isRefreshing()) {
			mRefreshView.onRefreshComplete();
		}
		mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Only the banner is handled; it opens the product list screen.
			case R.id.iv_findfragment :
				getActivity().startActivity(new Intent(getActivity(), ProListActivity.class));
				break;
		}
	}

}
