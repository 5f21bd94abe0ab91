package net.dalravo.mobile.ui.messagenotice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.ui.bean.NoticeData;
import net.dalravo.mobile.ui.bean.NoticeInfo;
import net.dalravo.mobile.ui.protal.NoticeDetailActivity;
import net.dalravo.mobile.utils.IgnitedScreens;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 接收通知
 */
public class NoticeFragment extends Fragment {
	/**
	 * Lists notices sent to the current child. The first page loads on resume and every 30 s from
	 * the parent's timer, pull-down reloads it, and the footer appends further pages of 30.
	 */
	private final int FRAGMENT_NEWCOUNT = 16777215;


	public int mTotal = 0;
	public MyListView mListview;
	public boolean mIsClear = true;
	public ArrayList<NoticeInfo> mNoticeInfoList = new ArrayList<NoticeInfo>();
	public int mPageNo = 1;
	/**
	 * This starts true, so pull-to-refresh and the footer are ignored until the first what == 4
	 * reply runs onRefreshSuccess.
	 */
	public boolean isLoading = true;
	public String mPersonId;
	public String mGardenId;

	public PullToRefreshScrollView mRefreshView;
	public LinearLayout mlinearlayout;
	public Jacksons jacksons;
	public MyApplication mApplication;
	private View moreView;
	public NotRecAdaptor mNoticeAdapter;
	public String mLastSearchTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {		
		View view = inflater.inflate(R.layout.fragment_notice_recieve, null);
		return view;
	}
	@Override
	public void onViewCreated(View view,
			@Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		jacksons = new Jacksons();
		initView(view);
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(MyApplication.getInstanceMyApp().getIDOfChild() != null){
			mPersonId = MyApplication.getInstanceMyApp().getIDOfChild();
			mGardenId = MyApplication.getInstanceMyApp().getUser_2().getLoginInfo().getGardenID();
			getFirstPageContent();
			// The dialog opens after the request is queued and closes on reply codes 2, 3 or 4.
			CustomProgressDialog.startProgressDialog(getParentFragment().getActivity(), "下载中... ");
		}
	}

	@Override
	public 	void onPause() {
		super.onPause();
	}

	/**
	 * 初始化View
	 */
	public void initView(View view) {

		mRefreshView = (PullToRefreshScrollView) view
				.findViewById(R.id.listview_refreshview_fragment_notice_recieve);
		mRefreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				if (!isLoading) {
					isLoading = true;
					getFirstPageContent();
				}
			}
		});
		mListview = (MyListView) view
				.findViewById(R.id.listview_notice_recieve_fragment);
		// The footer is inflated with the parent's activity; getParentFragment() must be non-null
		// here and in the other places below.
		moreView = LayoutInflater.from(getParentFragment().getActivity()).inflate(
				R.layout.wait_progress, null);
		moreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isLoading) {
					UmengAnalytics.onEvent(NoticeFragment.this.getActivity(), "NoticeLoadMore");
					loadMoreData();
				}
			}
		});
		moreView.setMinimumHeight(IgnitedScreens.dipToPx(getParentFragment().getActivity(), 48));
		mListview.addFooterView(moreView);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				Intent intent = new Intent();
				intent.setClass(getParentFragment().getActivity(), NoticeDetailActivity.class);
				Bundle bundle = new Bundle();
				// No header views are added, so the click position indexes mNoticeInfoList
				// directly.
				bundle.putSerializable("key_serializable",
						mNoticeInfoList.get(arg2));
				bundle.putBoolean("key_enable", false);
				intent.putExtras(bundle);
				getParentFragment().getActivity().startActivity(intent);
			}
		});

		mlinearlayout = (LinearLayout) view
				.findViewById(R.id.ll_fragment_notice_recieve);
	}

	/**
	 * 获取数据的第一页内容
	 */
	public void getFirstPageContent() {
		// mIsClear true makes the reply replace the list rather than append to it.
		mIsClear = true;
		mPageNo = 1;
		ApiService.GetAllNoticeListByReceiver(mPersonId, 30, 1,
				mHandler, -1);
	}

	/**
	 * 加载更多内容
	 */
	public void loadMoreData() {
		// The page number is advanced before the request. mIsClear false makes the reply append.
		mPageNo += 1;
		mIsClear = false;
		ApiService.GetAllNoticeListByReceiver(mPersonId, 30, mPageNo,
				mHandler, -1);
	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 4:
				// onRefreshSuccess runs before parsing, so isLoading is reset and the pull
				// indicator closes even if the reply fails to parse.
				onRefreshSuccess();
				CustomProgressDialog.stopProgressDialog();
				getDataFinish(msg);
				break;
			case 2:
			case 3:

				CustomProgressDialog.stopProgressDialog();
				break;

			}
		}
	};
	

	/**
	 * 获取到数据后显示内容
	 */
	private void getDataFinish(Message msg) {

		Bundle bundle = msg.getData();
		String data = bundle.getString(NetworkResult.data);		
			NoticeData noticeData = null;
			try {
				noticeData = jacksons.getObjectFromString(data, NoticeData.class);
			} catch (Jacksons.JsonException e) {
				e.printStackTrace();
			}
			// A parse failure or a non-zero ErrorCode leaves the list, footer and adapter
			// untouched.
			if(noticeData != null && noticeData.getErrorCode() == 0){
				mTotal = noticeData.getPagecount();
				showContent(noticeData.getNotices(), mIsClear);
			}		
			
		
	}

	private void showContent(ArrayList<NoticeInfo> noticeInfoList, boolean isClear) {

		// A null or empty page changes nothing: earlier rows and the footer stay as they were.
		if (noticeInfoList != null && noticeInfoList.size() > 0) {
			mlinearlayout.setVisibility(View.GONE);
			if (isClear && mNoticeInfoList != null
					&& mNoticeInfoList.size() > 0) {
				mNoticeInfoList.clear();
			}

			if (noticeInfoList != null) {
				mNoticeInfoList.addAll(noticeInfoList);
			}
			// The footer stays while the list holds fewer items than mTotal. With mTotal 45, page
			// 1 gives 30 items and keeps the footer; page 2 brings 45 and removes it.
			if (mNoticeInfoList.size() < mTotal) {
				addOrRemoveMoreView(false);
			} else {
				addOrRemoveMoreView(true);
			}
			mListview.setVisibility(View.VISIBLE);
			checkNewNotice();// 是否有未读
			// A first-page load sets a new adapter. An appended page only notifies, because the
			// adapter holds this same list.
			if (isClear) {
				mNoticeAdapter = new NotRecAdaptor(
						getParentFragment().getActivity(), mNoticeInfoList, false,
						mPersonId, mGardenId);
				mListview.setAdapter(mNoticeAdapter);
			} else {
				mNoticeAdapter.notifyDataSetChanged();
			}
		}
	}

	private void addOrRemoveMoreView(boolean isRemove) {
		if (isRemove) {
			// The count checks keep at most one footer, so repeated calls neither add a second
			// copy nor remove a missing one.
			if (mListview.getFooterViewsCount() == 1) {
				mListview.removeFooterView(moreView);
			}
		} else {
			if (mListview.getFooterViewsCount() == 0) {
				mListview.addFooterView(moreView);
			}
		}
	}
	
	/**
	 * 刷新成功以后所做的操作
	 */
	public void onRefreshSuccess() {
		isLoading = false;
		if (mRefreshView != null) {
			if (mRefreshView.isRefreshing()) {
				mRefreshView.onRefreshComplete();
			}
			mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					"更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
		}
	}

	public void checkNewNotice() {	
		boolean isUnread = false;
		// One item with ReadStatus 0 is enough to show the parent's badge; the count itself is not
		// passed on.
		for (int i = 0; i < mNoticeInfoList.size(); i++) {
			if (mNoticeInfoList.get(i).getNotice_ReadStatus() == 0) {
				isUnread = true;
			}
		}
		if (isUnread) {
			showNoticeNum(1); // 显示新消息
		} else {
			showNoticeNum(0); // 隐藏新消息
		}	
	}

	public void getNoticeUnRead() {
	}

	/**
	 * 显示消息条数
	 * 
	 * @param notNum
	 */
	public void showNoticeNum(int notNum) {
		((MsgNotFragment) NoticeFragment.this.getParentFragment())
				.showNotNum(notNum);
	}

	public class NotRecAdaptor extends BaseAdapter {

		private LayoutInflater inflater;
		private ArrayList<NoticeInfo> NoticeInfoList = new ArrayList<NoticeInfo>();
		private boolean isSend; // 发送列表或者接受列表
		private String personId;
		private String gardenId;
		private Handler mHandler;		

		public NotRecAdaptor(Activity activity,
				ArrayList<NoticeInfo> mNoticeInfoList, boolean isSend,
				String personId, String gardenId) {
			inflater = LayoutInflater.from(activity);
			// This keeps a reference, not a copy, so changes to mNoticeInfoList show after
			// notifyDataSetChanged.
			NoticeInfoList = mNoticeInfoList;
			this.isSend = isSend;
			this.personId = personId;
			this.gardenId = gardenId;
		}

		@Override
		public int getCount() {
			return NoticeInfoList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return NoticeInfoList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int arg0, View arg1, ViewGroup arg2) {
			ViewHolder holder;
			if (arg1 == null) {
				holder = new ViewHolder();
				// Rows are inflated once and then reused through the ViewHolder tag.
				arg1 = inflater.inflate(R.layout.fragment_notrec_adaptor, null);
				holder.tv_content = (TextView) arg1
						.findViewById(R.id.tv_content_fragment_notrec_adaptor);
				holder.tv_publisher = (TextView) arg1
						.findViewById(R.id.tv_publisher_fragment_notrec_adaptor);
				holder.tv_time = (TextView) arg1
						.findViewById(R.id.tv_time_fragment_notrec_adaptor);
				holder.tv_area = (TextView) arg1
						.findViewById(R.id.tv_area_fragment_notrec_adaptor);
				holder.iv_newnotice = (ImageView) arg1
						.findViewById(R.id.iv_newnotice_fragment_notrec_adaptor);
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder) arg1.getTag();
			}

			holder.tv_content.setText(NoticeInfoList.get(arg0).getNotice_Title());
			holder.tv_publisher.setText("发布："
					+ NoticeInfoList.get(arg0).getNotice_SendSign());
			holder.tv_time.setText(NoticeInfoList.get(arg0)
					.getNotice_CreateTime());
			holder.tv_area.setText(NoticeInfoList.get(arg0).getNotice_Range());

				if (NoticeInfoList.get(arg0)
						.getNotice_ReadStatus() == 0) {
					holder.iv_newnotice.setVisibility(View.VISIBLE);
				} else {
					holder.iv_newnotice.setVisibility(View.GONE);
				}

			return arg1;
		}

		public class ViewHolder {
			TextView tv_content;
			TextView tv_publisher;
			TextView tv_time;
			TextView tv_area;
			ImageView iv_newnotice;
		}
	}

}
