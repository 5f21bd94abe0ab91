/*
 * Shows a child's daily attendance as a list with one row per day, starting with today and paging
 * backwards one day at a time. The loader fetches today's record and also marks the user's kind-4
 * chat entry as read. Pull-to-refresh re-fetches today into row 0. Tapping the footer, or
 * scrolling to it, fetches the day before the paging cursor and appends it. The shared date field
 * is the paging cursor, and isLoading stops scroll-triggered loads from overlapping; each row
 * shows entry and leave times with snapshot photos that open full screen on tap.
 */
package net.dalravo.mobile.ui.student.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.btten.toolkit.pulldownlistview.PullDownRefreshView;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.db.ChatData;
import net.dalravo.mobile.db.ChatDatabaseHlper;
import net.dalravo.mobile.parent.album.ViewPhotoActivity;
import net.dalravo.mobile.parent.bean.PhotoListData;
import net.dalravo.mobile.ui.ItemList.NoContentItemListFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.ThrowableLoader;
import net.dalravo.mobile.ui.bean.ParentsDetailedlistData;
import net.dalravo.mobile.ui.bean.TodayUserRecordData;
import net.dalravo.mobile.utils.IgnitedScreens;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.umeng.UmengAnalytics;

@EFragment
public class AttendanceFragment extends NoContentItemListFragment<TodayUserRecordData.TodayUserRecord> implements
		AbsListView.OnScrollListener {

	/**
	 * Log tag for every LogHelper call in this class.
	 */
	private String AttendanceFragment = "AttendanceFragment ";
	/**
	 * Page name given to both onPageStart in onResume and onPageEnd in onPause, so the two
	 * analytics calls pair up.
	 */
	private static final String UmengPage = "AttendanceFragment";
	/**
	 * Scratch holder for the yyyy-MM-dd prefix of the server time while a row is bound; each
	 * update call rewrites it.
	 */
	String year = "";
	@App
	MyApplication application;

	@Bean
	protected MyServiceProvider serviceProvider;
	/**
	 * Last built entry and leave photo URLs; every row binding overwrites them, so click listeners
	 * capture a final local copy instead.
	 */
	String inpicurl = "";
	String outpicurl = "";
	/**
	 * Set by onScroll and compared in onScrollStateChanged with the adapter's last index, which
	 * includes the footer.
	 */
	private int visibleLastIndex = 0; // 最后的可视项索引
	/**
	 * True while a load is in flight; doLoadMore and the scroll trigger set it, and
	 * refreshOnSuccess and the paging task's onSuccess clear it.
	 */
	boolean isLoading = false;
	/**
	 * Paging cursor: it starts at the current time, and each loadPreUserRecord call moves it back
	 * one day, so it names the oldest day requested so far.
	 */
	private Date date = new Date();
	private ChatDatabaseHlper chatDatabaseHelper;
	/**
	 * Day-only pattern; records are requested by this yyyy-MM-dd string.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private String dayTime;
	private View moreView;
	private ProgressBar progressBar;
	private TextView loadMoreTipsTextureView;
	private ImageView inView;
	private ImageView outView;
	/**
	 * Set by loadData to true when any app code, or the single app list string, contains "tw".
	 */
	private boolean mIsShowTemp = false;

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper needs the activity context, so it is built here, before onCreateLoader's task
		// queries it.
		chatDatabaseHelper = new ChatDatabaseHlper(getActivity());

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
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		refreshView
				.setOnRefreshListener(new PullDownRefreshView.pullToRefreshListener() {
					@Override
					public void onRefresh() {
						// Posting defers the work to the view's message queue, so the refresh
						// callback returns before the load starts.
						refreshView.post(new Runnable() {
							@Override
							public void run() {
								refreshView.setOnLoadState(false, true);
								// Skips the fetch while another load is running.
								if (!isLoading) {
									UmengAnalytics.onEvent(getActivity(),
											"AttendanceRefresh");
									doLoadMore();
								}
							}
						});
					}
				}, 0);

		// Footer row that also acts as the manual paging button; loadPreUserRecord toggles its
		// progress bar and tip text.
		moreView = LayoutInflater.from(getActivity()).inflate(
				R.layout.wait_progress, null);
		moreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadPreUserRecord();
			}
		});
		// Converts 48 dp to pixels for the current screen density.
		moreView.setMinimumHeight(IgnitedScreens.dipToPx(getActivity(), 48));
		progressBar = (ProgressBar) moreView
				.findViewById(R.id.load_more_progress);
		loadMoreTipsTextureView = (TextView) moreView
				.findViewById(R.id.load_more);
		loadMoreTipsTextureView.setText("点击加载更多");
		listView.setOnScrollListener(this);
		// Scroll-triggered paging checks getFootersCount, so the footer must be attached; removing
		// it ends paging.
		getListAdapter().addFooter(moreView);

	}

	@Override
	public Loader<List<TodayUserRecordData.TodayUserRecord>> onCreateLoader(
			int id, Bundle args) {

		// dayTime is taken from the shared cursor when the loader is created, so a recreated
		// loader uses whatever day paging has reached.
		dayTime = sdf.format(date);

		// The current items are handed to the loader and become the fallback result when loading
		// fails.
		final List<TodayUserRecordData.TodayUserRecord> items = this.items;

		return new ThrowableLoader<List<TodayUserRecordData.TodayUserRecord>>(
				getActivity(), items) {

			@Override
			public List<TodayUserRecordData.TodayUserRecord> loadData()
					throws Exception {
				List<TodayUserRecordData.TodayUserRecord> latest;
				try {
					boolean mNewIsShowTemp = false;
					ArrayList<ParentsDetailedlistData.ChildrenInfoItem.ApplistItem> applists = application.getUser_2().getLoginInfo()
							.getApplists();
					// The flag becomes true and the loop stops at the first scode containing "tw";
					// null items and empty codes leave it false, so the result is true exactly
					// when some scode matches.
					if (applists != null && applists.size() > 0) {
						for (int i = 0; i < applists.size(); i++) {
							ParentsDetailedlistData.ChildrenInfoItem.ApplistItem applistItem = applists.get(i);
							if (applistItem != null) {
								String scode = applistItem.getScode();
								if (!TextUtils.isEmpty(scode)) {
									if (scode.contains("tw")) {
										mNewIsShowTemp = true;
										break;
									} else {
										mNewIsShowTemp = false;
									}
								} else {
									mNewIsShowTemp = false;
								}
							} else {
								mNewIsShowTemp = false;
							}
						}
					} else {
						mNewIsShowTemp = false;
					}
					
					boolean mOldIsShowTemp;
					// Same check on the older single app list string; mIsShowTemp is true if
					// either source matches.
					String videoKind = application.getUser_2().getLoginInfo().getAppList();
					if (!TextUtils.isEmpty(videoKind)) {
						if (videoKind.contains("tw")) {
							mOldIsShowTemp = true;
						} else {
							mOldIsShowTemp = false;
						}
					} else {
						mOldIsShowTemp = false;
					}
					
					mIsShowTemp = mNewIsShowTemp | mOldIsShowTemp;
					
					// Marks the user's kind-4 chat entry as read: the first matching row gets
					// count 0 and warm set to false. A database error is only logged and does not
					// stop the attendance load.
					try {
						QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper
								.getChatDataDao().queryBuilder();
						Where<ChatData, Integer> where = qb.where();
						where.eq("userId", application.getUser_2().getLoginInfo()
								.getUserid());
						where.and().eq("kind", 4);
						List<ChatData> msList = qb.query();
						if (null != msList && msList.size() > 0) {
							ChatData chatData = msList.get(0);
							chatData.setCount(0);
							chatData.setWarm(false);
							chatDatabaseHelper.getChatDataDao().update(chatData);
						}
					} catch (SQLException e) {
						LogHelper.i(AttendanceFragment,
								" SQLException:" + e);
					}

					LogHelper.i(AttendanceFragment,
							"onCreateLoader");
					latest = new ArrayList<TodayUserRecordData.TodayUserRecord>();
					// The fetch is skipped once the fragment is detached, which leaves the list
					// empty.
					if (getActivity() != null) {
						TodayUserRecordData.TodayUserRecord todayUserRecord = serviceProvider.getMyService(application)
								.getTodayUserRecord(
										dayTime);
						latest.add(todayUserRecord);
					}
					// An empty result becomes the shared empty list.
					if (latest == null || latest.size() <= 0)
						latest = Collections.emptyList();
					
				} catch (Exception e) {
					// Any failure, including one from the network call, returns the previous
					// items, so the screen keeps what it showed.
					latest = items;
				}

				return latest;
			}
		};
	}

	/**
	 * Always re-fetches today's record, not the paged date, and replaces item 0 with it, or adds
	 * it when the list is empty.
	 */
	public void doLoadMore() {
		// Uses a fresh Date rather than the paging cursor, so a refresh never changes which past
		// day paging continues from.
		final String lastedDatTime = sdf.format(new Date());
		isLoading = true;
		new SafeAsyncTask<TodayUserRecordData.TodayUserRecord>() {
			@Override
			public TodayUserRecordData.TodayUserRecord call()
					throws Exception {
				return serviceProvider.getMyService(application)
						.getTodayUserRecord(
								lastedDatTime);
			}

			@Override
			protected void onSuccess(
					TodayUserRecordData.TodayUserRecord t)
					throws Exception {
				super.onSuccess(t);
				// Copying first makes the list mutable, because the loader can leave items as the
				// immutable empty list.
				items = new ArrayList<TodayUserRecordData.TodayUserRecord>(items);
				if (items.isEmpty())
					items.add(t);
				else
					items.set(0, t);
				((SingleTypeAdapter<TodayUserRecordData.TodayUserRecord>) getListAdapter()
						.getWrappedAdapter()).setItems(items);
			}

			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				// Resets the loading flag and ends the pull-down indicator from onFinally, so the
				// reset does not depend on the fetch succeeding.
				refreshOnSuccess();
			}
		}.execute();
	}

	/**
	 * Clears the loading flag and ends the pull-down animation only if one is running.
	 */
	public void refreshOnSuccess() {
		isLoading = false;
		if (refreshView.getRefreshState())
			refreshView.finishRefreshing();
		refreshView.setOnLoadState(false, false);
	}

	/**
	 * Fetches the day before the cursor and appends it as a new row at the bottom.
	 */
	private void loadPreUserRecord() {
		UmengAnalytics.onEvent(getActivity(), "AttendanceLoadMore");
		new SafeAsyncTask<List<TodayUserRecordData.TodayUserRecord>>() {
			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
				progressBar.setVisibility(View.VISIBLE);
				// Steps the cursor back one day before the background call. Date normalizes day 0
				// to the last day of the previous month, so month and year boundaries roll over.
				date.setDate(date.getDate() - 1);
				dayTime = sdf.format(date);
			}

			@Override
			public List<TodayUserRecordData.TodayUserRecord> call()
					throws Exception {

				List<TodayUserRecordData.TodayUserRecord> viewsTagViewses;

				// Errors are caught here rather than passed to the task, so a failed fetch reaches
				// onSuccess as an empty list.
				try {
					viewsTagViewses = new ArrayList<TodayUserRecordData.TodayUserRecord>();
					if (getActivity() != null) {
						TodayUserRecordData.TodayUserRecord todayUserRecord = serviceProvider
								.getMyService(application).getTodayUserRecord(
										dayTime);
						viewsTagViewses.add(todayUserRecord);
					}
					if (viewsTagViewses == null)
						viewsTagViewses = Collections.emptyList();
				} catch (Exception e) {
					LogHelper.i(AttendanceFragment, "Exception:" + e);
					if (getActivity() != null) {
						ToastUtil.showMessage(getActivity(), getResources().getString(R.string.network_err));
					}
					viewsTagViewses = Collections.emptyList();
				}

				return viewsTagViewses;
			}

			@Override
			protected void onSuccess(
					List<TodayUserRecordData.TodayUserRecord> subjectList)
					throws Exception {
				loadMoreTipsTextureView.setText("上拉加载更多");
				isLoading = false;
				// One row is appended per result. An empty result, from a network error or a
				// detached fragment, removes the footer, which ends both click and scroll paging.
				if (subjectList != null && subjectList.size() > 0) {
					progressBar.setVisibility(View.GONE);
					for (int i = 0; i < subjectList.size(); i++) {
						items.add(subjectList.get(i));
					}
					((SingleTypeAdapter<TodayUserRecordData.TodayUserRecord>) getListAdapter()
							.getWrappedAdapter()).setItems(items);
				} else {
					getListAdapter().removeFooter(moreView);
				}
			}
		}.execute();
	}

	@Override
	protected int getErrorMessage(Exception exception) {
		// The same message is returned for every exception.
		return R.string.error_loading_sns;
	}

	@Override
	protected SingleTypeAdapter<TodayUserRecordData.TodayUserRecord> createAdapter(
			List<TodayUserRecordData.TodayUserRecord> items) {
		// The items argument is not used; rows arrive later through setItems.
		return new AttendanceAdaper(getActivity(),
				R.layout.list_item_student_attendance);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: with rows 3 to 7 visible, firstVisibleItem is 3 and visibleItemCount is 5,
		// giving index 7.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = getListAdapter().getCount() - 1; // 数据集最后一项的索引
		LogHelper.i(AttendanceFragment, "itemsLastIndex: " + itemsLastIndex
				+ " visibleLastIndex: " + visibleLastIndex);
		// Fires only when the last visible row is the adapter's last row (the footer while it is
		// attached), no load is running and the footer still exists; with 4 data rows plus the
		// footer, itemsLastIndex is 4.
		if (visibleLastIndex == itemsLastIndex // 如果是自动加载,可以在这里放置异步加载数据的代码
				&& (!isLoading) && getListAdapter().getFootersCount() > 0) {
			isLoading = true;
			loadPreUserRecord();
		}
	}

	// 判断是否同一天
	private static boolean isSameDate(Date date1, Date date2) {
		// Compares year, month and day of month in the default time zone, ignoring the time of
		// day.
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);

		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);

		boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);

		boolean isSameMonth = isSameYear
				&& cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);

		boolean isSameDate = isSameMonth
				&& cal1.get(Calendar.DAY_OF_MONTH) == cal2
						.get(Calendar.DAY_OF_MONTH);

		return isSameDate;
	}

	/**
	 * Binds one day's record into the row layout; the indices used with setText and view follow
	 * the order of getChildViewIds.
	 */
	class AttendanceAdaper extends
			SingleTypeAdapter<TodayUserRecordData.TodayUserRecord> {
		private LayoutInflater inflater;

		public AttendanceAdaper(Context context, int layoutResourceId) {
			super(context, layoutResourceId);
		}

		@Override
		protected int[] getChildViewIds() {
			// Index map: 0 and 1 are the entry and leave time texts, 2 is the day label, 3 and 4
			// are the entry and leave date fields, and 5 and 6 are the entry and leave photos.
			return new int[] { R.id.in_garden_time_text,
					R.id.leave_garden_time_text, R.id.attendance_time,
					R.id.in_garden_time, R.id.leave_garden_time, R.id.inavatar,
					R.id.outavatar };
		}

		@Override
		protected void update(int position,
				TodayUserRecordData.TodayUserRecord item) {
			if (item != null) {
				if (!TextUtils.isEmpty(item.getDayTime())) {
					String dataString = item.sysTime;
					
					// The first ten characters of a yyyy-MM-dd HH:mm:ss string are the date, so
					// comparing them tells whether the record's day is the server's current day.
					year = dataString.substring(0,10);
										
					String string = item.getDayTime();
					if (string.substring(0,10).equals(year)) {
						// On the same day, field 2 gets a fixed today label and fields 3 and 4 get
						// the full dayTime; other days show only the date part in all three.
						setText(2,"今天");
						setText(3, item.getDayTime());
						setText(4, item.getDayTime());
					} else  {
						setText(2, item.getDayTime().substring(0, 10));
						setText(3, item.getDayTime().substring(0, 10));
						setText(4, item.getDayTime().substring(0, 10));
					}
				}

				// With no entry and no leave, the row shows just the date and hides both photos.
				if (!item.isIsRecord() && !item.isIsLeave()) {
					setText(0, "");
					setText(1, "");
					setText(2, item.getDayTime().substring(0, 10));
					setText(3, "");
					setText(4, "");
					ImageView in = ((ImageView) view(5));
					ImageView out = ((ImageView) view(6));
					in.setVisibility(View.GONE);
					out.setVisibility(View.GONE);
				} else {
					if (item.isIsRecord()) {
						if (!TextUtils.isEmpty(item.getInTime())) {
							String timeString = "";
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							Date date1;
							try {
								date1 = sdf.parse(item.getInTime());
								String ts = String.valueOf(date1.getTime());
								// getTime is in milliseconds, and for any 13-digit value the first
								// ten digits are whole seconds, e.g. 1234567890123 becomes
								// 1234567890. If parsing fails, the string stays empty and the URL
								// has no timestamp.
								timeString = ts.substring(0, 10);
							} catch (Exception e) {
								e.printStackTrace();
							}
							String g = application.getUser_2().getLoginInfo()
									.getGardenID();
							String c = application.getIDOfChild();
							String c0 = "0000000000";
							// Left-pads the child id with zeros to ten characters, e.g. a
							// 4-character id gets six zeros; an id longer than ten characters
							// makes substring throw.
							String c1 = c0.substring(c.length());
							String f = "http://card-api.school-service.example/snapshot/";
							// The photo URL joins the base, garden id, child id, padded child id
							// and seconds timestamp.
							inpicurl = f + g + "/" + c + "/" + c1 + c
									+ timeString + ".jpg";
							// Characters 11 to 18 are the HH:mm:ss part of the entry time.
							setText(0, item.getInTime().substring(11, 19));
							ImageView in = ((ImageView) view(5));
							in.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(inpicurl, in,
									AttendancePic.getRoundPersonPicOptions());
							final String inUrl = inpicurl;
							// The tap handler is added only when the image view already holds a
							// drawable at bind time.
							if (in.getDrawable() != null) {
								in.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										ArrayList<PhotoListData.DayData.SinglePhotoData> list = new ArrayList<PhotoListData.DayData.SinglePhotoData>();
										PhotoListData.DayData.SinglePhotoData data = new PhotoListData.DayData.SinglePhotoData();
										data.setFilepath(inUrl);
										data.setThumburl(inUrl);
										list.add(data);
										Intent intent = new Intent();
										intent.setClass(getActivity(), ViewPhotoActivity.class);
										Bundle bundle = new Bundle();
										// Passes a one-photo list under this key, with the full
										// URL used as both file path and thumbnail.
										bundle.putSerializable("transfer_parent_photolist",list);
										intent.putExtras(bundle);
										startActivity(intent);
									}
								});
							}
						}
					} else {
						// Leave without entry: this clears both times and hides both photos, and
						// the leave branch below then fills in the leave time and shows the leave
						// photo again.
						setText(0, "");
						setText(1, "");
						ImageView in = ((ImageView) view(5));
						ImageView out = ((ImageView) view(6));
						in.setVisibility(View.GONE);
						out.setVisibility(View.GONE);
					}
					if (item.isIsLeave()) {
						if (!TextUtils.isEmpty(item.getLeaveTime())) {
							setText(1, item.getLeaveTime().substring(11, 19));
							String timeString = "";
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							Date date1;
							try {
								date1 = sdf.parse(item.getLeaveTime());
								String ts = String.valueOf(date1.getTime());
								timeString = ts.substring(0, 10);
							} catch (Exception e) {
								e.printStackTrace();
							}
							String g = application.getUser_2().getLoginInfo()
									.getGardenID();
							String c = application.getIDOfChild();
							String c0 = "0000000000";
							// Same padding and URL scheme as the entry photo, built from the leave
							// time instead.
							String c1 = c0.substring(c.length());
							String f = "http://card-api.school-service.example/snapshot/";
							outpicurl = f + g + "/" + c + "/" + c1 + c
									+ timeString + ".jpg";
							ImageView out = ((ImageView) view(6));
							out.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(outpicurl, out,
									AttendancePic.getRoundPersonPicOptions());
							final String outUrl = outpicurl;
							if (out.getDrawable() != null) {
								out.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										ArrayList<PhotoListData.DayData.SinglePhotoData> list = new ArrayList<PhotoListData.DayData.SinglePhotoData>();
										PhotoListData.DayData.SinglePhotoData data = new PhotoListData.DayData.SinglePhotoData();
										data.setFilepath(outUrl);
										data.setThumburl(outUrl);
										list.add(data);
										Intent intent = new Intent();
										intent.setClass(getActivity(), ViewPhotoActivity.class);
										Bundle bundle = new Bundle();
										bundle.putSerializable("transfer_parent_photolist",list);
										intent.putExtras(bundle);
										startActivity(intent);
									}
								});
							}
						}
					} else {
						// When no leave is recorded, the leave time and leave photo are cleared.
						setText(1, "");
						ImageView out = ((ImageView) view(6));
						out.setVisibility(View.GONE);
					}
				}
			} else {
				// A null record clears every field, so a recycled row shows nothing stale.
				setText(0, "");
				setText(1, "");
				setText(2, "");
				setText(3, "");
				setText(4, "");
				ImageView in = ((ImageView) view(5));
				ImageView out = ((ImageView) view(6));
				in.setVisibility(View.GONE);
				out.setVisibility(View.GONE);
			}
		}
	}
}
