/*
 * Shows a question, built from the launching activity's intent extras, as a header above a paged
 * list of answers loaded from the server. Pull-down calls getAnswer, which reloads page 1 and
 * replaces the adapter; pull-up advances mPageNo and calls getData, which appends that page to the
 * existing adapter. isLoading keeps a second pull from starting while a request is outstanding.
 * Every request callback goes through onRefreshSuccess, which clears the flag and ends the pull
 * gesture.
 */
package net.dalravo.mobile.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.ImageGridAdapter;
import net.dalravo.mobile.adapter.WendaMainAdapter;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.ui.bean.AnswerBean;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.view.CircleImageBorderView;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.mobile.widget.xml.MyListView;

public class WendaMainFragment extends BaseFragment {

	private MyListView mListview;

	private WendaMainAdapter adapter;

	private MyApplication application;

	private PullToRefreshScrollView mRefreshView;
	/**
	 * Set by either pull listener before it sends a request and cleared only in onRefreshSuccess,
	 * so overlapping pulls are ignored; the first load at view creation does not set it.
	 */
	protected boolean isLoading = false;
	/**
	 * Set true when a request is sent and false in each of its callbacks.
	 */
	private boolean waitServer = false;

	/**
	 * One-based page index shared by both loads; getAnswer resets it to 1, pull-up increments it
	 * before sending, and a failed or empty page decrements it again, e.g. 2 → 3 → empty reply →
	 * 2, so the next pull-up retries page 3.
	 */
	private int mPageNo = 1;

	private View questionView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MyApplication) getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.wenda_main, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);

	}

	private void initView(View view) {
		mRefreshView = (PullToRefreshScrollView) view
				.findViewById(R.id.wenda_main_refreshview);
		mListview = (MyListView) view.findViewById(R.id.wenda_main_listview);

		// BOTH enables pull-down (reload) and pull-up (next page) on the same scroll view.
		mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						if (!isLoading) {
							isLoading = true;
							getAnswer();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						if (!isLoading) {
							isLoading = true;
							mPageNo++;
							getData();
						}
					}

				});
		// The first load runs here; its callback sets the adapter later, so the header added below
		// is attached to the list before any adapter is set.
		getAnswer();

		questionView = LayoutInflater.from(getActivity()).inflate(
				R.layout.question_headview, null);
		initQuestionView(questionView);
		mListview.addHeaderView(questionView);

	}

	private void initQuestionView(View view) {
		CircleImageBorderView avatar;
		TextView userName, createTime, questionText;
		MyGridView gridView;
		avatar = (CircleImageBorderView) view.findViewById(R.id.question_avatar);
		userName = (TextView) view.findViewById(R.id.question_userName);
		createTime = (TextView) view.findViewById(R.id.question_create);
		questionText = (TextView) view
				.findViewById(R.id.question_text);
		gridView = (MyGridView) view.findViewById(R.id.questionimages);
		WindowManager wm = getActivity().getWindowManager();

		// The question's image URLs come from the intent; the grid is shown only when the list has
		// at least one entry.
		ArrayList<String> images = getActivity().getIntent()
				.getStringArrayListExtra("images");
		if (images.size() > 0) {

			gridView.setVisibility(View.VISIBLE);
			ImageGridAdapter adapter = new ImageGridAdapter(getActivity(),
					images, wm);
			gridView.setAdapter(adapter);
		} else {
			gridView.setVisibility(View.GONE);
		}

		userName.setText(getActivity().getIntent().getStringExtra("userName"));
		questionText.setText(getActivity().getIntent().getStringExtra("text"));
		ImageLoader.getInstance().displayImage(
				getActivity().getIntent().getStringExtra("avatar"), avatar,
				ImageViewOptions.getPersonPicOptions());
		String origiTime = getActivity().getIntent()
				.getStringExtra("createTime");
		// A value of the form yyyy-MM-ddTHH:mm:ss... is shown as the part before T, a space, then
		// the first five characters after T (HH:mm).
		if (origiTime != null) {
			String date = origiTime.split("T")[0];
			String time = origiTime.split("T")[1].substring(0, 5);
			createTime.setText(date + " " + time);
			// Unless the caller passed from = "wendaall", the asker's name, avatar and time are
			// hidden; this check runs only when createTime is present.
			if (!getActivity().getIntent().getStringExtra("from")
					.equals("wendaall")) {
				userName.setVisibility(View.GONE);
				avatar.setVisibility(View.GONE);
				createTime.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Loads page mPageNo with a 15 s timeout and appends it to the current adapter; failure or an
	 * empty page rolls the page number back.
	 */
	protected void getData() {
		HttpUtils_2 httputils = new HttpUtils_2(15 * 1000);
		httputils.configCurrentHttpCacheExpiry(1000);
		waitServer = true;
		httputils.send(HttpRequest.HttpMethod.GET, getSendUrl(mPageNo),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						waitServer = false;
						onRefreshSuccess();
						mPageNo--;
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						waitServer = false;
						onRefreshSuccess();

						Gson gson = new Gson();

						AnswerBean bean = gson.fromJson(responseInfo.result,
								AnswerBean.class);
						// Appending needs an adapter created by a successful page-1 load; without
						// one, or on an empty page, the page counter is undone instead.
						if (adapter != null && bean.getData().size() > 0) {
							adapter.addlist(bean);
							adapter.notifyDataSetChanged();
						} else {
							mPageNo--;
						}

					}
				});
	}

	/**
	 * Reloads from page 1; on success refreshView builds a new adapter, and on failure the list
	 * already shown stays as it is.
	 */
	protected void getAnswer() {
		mPageNo = 1;
		HttpUtils_2 httputils = new HttpUtils_2(15 * 1000);
		httputils.configCurrentHttpCacheExpiry(1000);
		waitServer = true;
		httputils.send(HttpRequest.HttpMethod.GET, getSendUrl(mPageNo),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						waitServer = false;
						onRefreshSuccess();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						waitServer = false;
						onRefreshSuccess();
						refreshView(responseInfo);
					}
				});
	}

	/**
	 * Builds the answers query for one page: parent id, user type 2, question id from the intent,
	 * 10 items per page, newest first by sendAt; e.g. pager 3 gives
	 * "...&limit=10&page=3&orderBy=sendAt&ascending=false".
	 */
	private String getSendUrl(int pager) {
		String url = ServerContents.URL_ANSWER;
		String uIdI = "?uIdI=" + application.getIDOfParent();
		String qIDI = "&questionId="
				+ getActivity().getIntent().getStringExtra("id");
		String page = "&page=" + pager;
		String limit = "&limit=" + 10;
		return url + uIdI + "&uTypeI=2" + qIDI + limit + page
				+ "&orderBy=sendAt&ascending=false";

	}

	public void refreshView(ResponseInfo<String> responseInfo) {
		// The reply can arrive after the fragment has left its activity; getActivity is then null
		// and nothing is drawn.
		if (getActivity() == null) {
			return;
		}
		Gson gson = new Gson();

		AnswerBean bean = gson.fromJson(responseInfo.result, AnswerBean.class);

		mListview.setVisibility(View.VISIBLE);
		WindowManager wm = getActivity().getWindowManager();

		// A fresh adapter replaces the whole list, so pages appended earlier by getData are
		// dropped.
		adapter = new WendaMainAdapter(getActivity(), bean, wm);
		mListview.setAdapter(adapter);
	}

	/**
	 * Runs after both success and failure: clears isLoading, ends the refresh animation only when
	 * a pull actually started one (the initial load did not), and stamps the current time as the
	 * last-updated label.
	 */
	public void onRefreshSuccess() {
		isLoading = false;
		if (mRefreshView.isRefreshing()) {
			mRefreshView.onRefreshComplete();
		}
		mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 "
				+ Util.getFormatDate("MM月dd日 HH时mm分"));
	}
}
