/*
 * Shows teacher sign-in statistics for the garden ID in the login info in a sticky-header list,
 * one day per load, stepping one day further back each time the footer row is reached or tapped.
 * Every load goes through GetTeacherAttendTask, which can fetch the department list first and then
 * asks the service for that day's attendance across those departments. onSuccess either appends
 * the result through showList or shows the empty state. mStartTime, mDepartmentList and
 * isLoadeding are shared by the task, the scroll callbacks and the public refresh and
 * getOtherChildGardenInfo entry points. onActivityCreated must run first, because it sets the
 * start date, adds the footer and starts the first load.
 */
package net.dalravo.mobile.ui.school.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.ios.sinian.AddressBook.StickyListHeadersListView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.TeacherAttendAdapter;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.DepartmentListData;
import net.dalravo.mobile.ui.bean.TeacherAttendItem;
import net.dalravo.mobile.ui.school.AttendInfoFragmentActivity;
import net.dalravo.mobile.utils.IgnitedScreens;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.CustomProgressDialog;

/**
 * 签到统计
 * */
@EFragment(R.layout.garden_attend)
public class TeacherAttendFragment extends BaseFragment implements AbsListView.OnScrollListener{

	@App MyApplication application;
	@ViewById(R.id.root) protected LinearLayout mRoot;
	@ViewById(R.id.garden_attend_listview)protected StickyListHeadersListView mListView;
	@ViewById(R.id.load_and_empty_linela) protected LinearLayout mNoContentLinela;
	/** 原来无内容显示的文本*/@ViewById(R.id.garden_attend_nocontent) protected TextView mNoContentText;
	@ViewById(R.id.pull_nocontent_refresh_imageview) protected ImageView mNoContentRefreshImageview;
	@Bean protected MyServiceProvider serviceProvider;
	private TeacherAttendAdapter mAttendAdapter;
	/**
	 * Backing list handed to the adapter. Each successful load adds one TeacherAttendItem, so it
	 * holds one entry per loaded day. It is set to null in onDestroy, and onSuccess checks for
	 * that.
	 */
	private ArrayList<TeacherAttendItem> mTeacherAttendItemList=new ArrayList<TeacherAttendItem>();
	/**
	 * Departments from the last fetch, kept so that loadMore can request earlier days without
	 * fetching them again.
	 */
	private ArrayList<DepartmentListData.DepartmentList> mDepartmentList;
	public int gid;
	protected ProgressBar moreViewProgressBar;
	private Date mDate=null;
	/**
	 * Formatted date (Util.mDateFormat11) that the next task will request. loadMore moves it back
	 * one day, while refresh and getOtherChildGardenInfo reset it to today.
	 */
	private String mStartTime;
	private View moreView;
	private int visibleLastIndex = 0; // 最后的可视项索引
	/**
	 * Stops the scroll listener from starting a second load while one is pending. onSuccess and
	 * onException both clear it.
	 */
	private boolean isLoadeding=false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mDate=new Date();
		mNoContentRefreshImageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		mStartTime=Util.mDateFormat11.format(mDate);
		moreView=LayoutInflater.from(getActivity()).inflate(
				R.layout.wait_progress, null);
		moreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		moreView.setMinimumHeight(IgnitedScreens.dipToPx(getActivity(), 48));
		moreViewProgressBar=(ProgressBar) moreView.findViewById(R.id.load_more_progress);
		mListView.setOnScrollListener(this);
		// Besides having to come before setAdapter, the footer makes getFooterViewsCount()
		// positive, which onScrollStateChanged requires before it loads more.
		mListView.addFooterView(moreView);//放在setAdapter之前
		// Integer.parseInt throws NumberFormatException if the garden ID is not a decimal integer.
		gid=Integer.parseInt(application.getUser_2().getLoginInfo().getGardenID());
		// First load: no departments exist yet, so isGetDepartList fetches them and isReInit
		// creates the adapter. The list is not cleared and no dialog is shown.
		new GetTeacherAttendTask(null, false, true, true, false, "", false).execute();
	}

	private class GetTeacherAttendTask extends
			SafeAsyncTask<TeacherAttendItem> {
		private ArrayList<DepartmentListData.DepartmentList> departmentList;
		// 是否重新获取部门列表-为true不加载更多
		private boolean isGetDepartList = false;
		// 是否清空原有信息
		private boolean isClearList = false;
		private boolean isReInit = false;
		private boolean isReShowTitle = false;
		private String title;
		private boolean isShowDialog;
		/**
		 * Captured when the task is constructed, so a later change to mStartTime does not alter
		 * the day a running task requests.
		 */
		private final String startTime = mStartTime;

		public GetTeacherAttendTask(
				ArrayList<DepartmentListData.DepartmentList> departmentList,
				boolean isClearList, boolean isGetDepartList,
				boolean isReInit, boolean isReShowTitle, String title, boolean isShowDialog) {
			this.departmentList = departmentList;
			this.isClearList = isClearList;
			this.isGetDepartList = isGetDepartList;
			this.isReInit = isReInit;
			this.isReShowTitle = isReShowTitle;
			this.title = title;
			this.isShowDialog = isShowDialog;
		}

		@Override
		protected void onPreExecute() throws Exception {
			if (!isGetDepartList) {
				moreViewProgressBar.setVisibility(View.VISIBLE);
			}
			if (isShowDialog) {
				CustomProgressDialog.startProgressDialog(getActivity(),"正在刷新...");
			}
			super.onPreExecute();
		}

		@Override
		public TeacherAttendItem call() throws Exception {
			if (isGetDepartList) {
				departmentList = serviceProvider.getMyService(application)
						.getDepartmentList(gid);
				mDepartmentList = departmentList;
			}
			// With a null or empty department list, the service is never asked for attendance and
			// null is returned, which onSuccess treats as no content.
			return departmentList != null&&departmentList.size()>0 ? serviceProvider
					.getMyService(application).getTeacherAttendItem(gid,
							startTime, departmentList) : null;
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			isLoadeding = false;
			hide(false);
			CustomProgressDialog.stopProgressDialog();
			ToastFactory.showToast(getActivity(), "获取信息出错");
		}

		@Override
		protected void onSuccess(TeacherAttendItem teacherAttendItem)
				throws Exception {
			super.onSuccess(teacherAttendItem);
			// A task that finishes after onDestroy finds the list nulled and stops here.
			if (mTeacherAttendItemList == null) {
				return;
			}
			if (!isClearList && isGetDepartList) {
				hide(false);
			}
			if (isReShowTitle) {
				// The cast requires the host to be AttendInfoFragmentActivity and throws
				// ClassCastException otherwise. Only getOtherChildGardenInfo sets isReShowTitle.
				AttendInfoFragmentActivity attendInfoFragmentActivity = (AttendInfoFragmentActivity) getActivity();
				attendInfoFragmentActivity.reSetTitle(title);
			}
			isLoadeding = false;
			if (teacherAttendItem != null) {
				showList(teacherAttendItem,isClearList,isReInit);
			} else {
				// 无内容显示
				showNoContent(isGetDepartList);
			}
			CustomProgressDialog.stopProgressDialog();
		}

	}
	/**
	 *
	 * @param teacherAttendItem 要加入列表的签到信息
	 * @param isClearList 是否清空原有信息
	 * @param isReInit 是否重新创建适配器
	 */
	private void showList(TeacherAttendItem teacherAttendItem,boolean isClearList , boolean isReInit) {
		// The adapter is created only on reinit loads. Other loads add to the same list object and
		// rely on notifyDataSetChanged at the end.
		if (isClearList) {
			mTeacherAttendItemList.clear();
		}
		mTeacherAttendItemList.add(teacherAttendItem);
		if (isReInit) {
			mAttendAdapter = new TeacherAttendAdapter(getActivity(),mTeacherAttendItemList);
			mListView.setAdapter(mAttendAdapter);
		}
		mNoContentLinela.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		moreViewProgressBar.setVisibility(View.GONE);
		mAttendAdapter.notifyDataSetChanged();

	}

	private void showNoContent(boolean isShowNoContent) {
		if (isShowNoContent) {
			mRoot.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			mNoContentLinela.setVisibility(View.VISIBLE);
			mNoContentText.setVisibility(View.VISIBLE);
			// When getNetworkType returns 0, the network-error text and the tap-to-refresh icon
			// are shown. Otherwise the no-data text is shown without the icon.
			if (NetworkUtil.getNetworkType(getActivity()) == 0) {
				mNoContentRefreshImageview.setVisibility(View.VISIBLE);
				mNoContentText.setText(getResources().getString(
						R.string.network_error_to_refresh));
			} else {
				mNoContentRefreshImageview.setVisibility(View.GONE);
				mNoContentText.setText(getResources().getString(
						R.string.garden_no_data));
			}
		}
	}

	private void loadMore() {
		isLoadeding = true;
		Date date = null;
		try {
			date = Util.mDateFormat11.parse(mStartTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Date.setDate is lenient, so going back from day 1 to day 0 rolls over to the last day of
		// the previous month.
		date.setDate(date.getDate() - 1);
		mStartTime = Util.mDateFormat11.format(date);
		// Passing isGetDepartList false reuses mDepartmentList. If that is still null, call
		// returns null without contacting the service.
		new GetTeacherAttendTask(mDepartmentList, false, false,
				false, false, "",false).execute();
	}

	/**
	 * Starts over from today: it refetches departments, clears the list, rebuilds the adapter,
	 * shows the dialog and passes the title to the host activity.
	 */
	public void getOtherChildGardenInfo(String title) {
		mDate=new Date();
		mStartTime=Util.mDateFormat11.format(mDate);
		new GetTeacherAttendTask(mDepartmentList, true, true,
				true, true, title,true).execute();
	}

	/**
	 * Same reload as getOtherChildGardenInfo, but the activity title is left unchanged.
	 */
	public void refresh() {
		mDate=new Date();
		mStartTime=Util.mDateFormat11.format(mDate);
		new GetTeacherAttendTask(mDepartmentList, true, true,
				true, false, "",true).execute();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Position of the last visible row. Positions include the footer.
		this.visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = mListView.getCount() - 1; // 数据集最后一项的索引
		LogHelper.i(TAG,"itemsLastIndex:"+itemsLastIndex+" visibleLastIndex:"+visibleLastIndex+" !isLoadeding："+!isLoadeding+" mListView.getFooterViewsCount():"+mListView.getFooterViewsCount());
		// Because getCount includes the footer, this fires when the footer row is the last visible
		// one. It runs on every scroll state change, not only when scrolling stops.
		if (visibleLastIndex == itemsLastIndex && !isLoadeding
				&& mListView.getFooterViewsCount() > 0) {
			isLoadeding = true;
			loadMore();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Lists are cleared and nulled so that late task results see null and return.
		if (mDepartmentList != null) {
			mDepartmentList.clear();
			mDepartmentList = null;
		}
		if (mTeacherAttendItemList!=null) {
			mTeacherAttendItemList.clear();
			mTeacherAttendItemList=null;
		}
	}


	private String TAG = TeacherAttendFragment.class.getSimpleName();
}
