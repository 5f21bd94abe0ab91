/*
 * Shows the user's point balance and a scrolling list of goods, each row with an exchange button.
 * When the activity is created, background SafeAsyncTasks load the goods list and the balance.
 * Their callbacks update the shared points list, the index counter, number and which layouts are
 * visible. Pulling down replaces the list, pulling up appends more items, and the isLoading flag
 * stops a second pull from starting while one is running. Tapping exchange checks the balance held
 * in number, sends the exchange request, and on success reloads both the balance and the list.
 */
package net.dalravo.mobile.myself;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.obdevex.parent.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.DoExchangeBean;
import net.dalravo.mobile.ui.bean.GoodListData;
import net.dalravo.mobile.ui.bean.PointNumberBean;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.xml.MyListView;

import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.layout_findgift)
public class FindGiftFragment extends BaseFragment {

	@ViewById(R.id.gift_load_linela)
	protected LinearLayout mProgressBarLinela; // progressbar loading
	@ViewById(R.id.pb_loading2)
	protected ProgressBar mProgressBar;
	@ViewById(R.id.gift_listview)
	protected MyListView mListView; // 商品列表
	@ViewById(R.id.gift_listview_refreshview)
	protected PullToRefreshScrollView mRefreshView; // 刷新
	@ViewById(R.id.gift_no_class_layout)
	protected LinearLayout mClassIdIsNullLayout;
	@ViewById(R.id.gift_nocontent_linela)
	protected LinearLayout mOnContentLinela;
	@ViewById(R.id.gift_refresh_layout)
	protected LinearLayout mNoContentRefershLayout;
	@ViewById(R.id.gift_refresh_imageview)
	protected ImageView mNoContentRefreshImageView;
	/**
	 * Set while a pull-triggered load runs; both pull listeners start nothing while it is true.
	 */
	boolean isLoading = false;
	/**
	 * Second argument of getGoodsList in executeTask, loadMore and refresh; executeTask resets it
	 * to 1, a non-empty first load makes it 2, and each loadMore success adds one.
	 */
	private int index = 1;
	private int goodID = 1;
	/**
	 * Backing data of the list; MyAdapter reads this field on every call, so assigning a new list
	 * here and calling notifyDataSetChanged is enough to show it.
	 */
	private ArrayList<GoodListData.Bargain> points = new ArrayList<GoodListData.Bargain>();
	protected Jacksons jacksons;
	public TextView mypoint_num;
	private Gson gson;
	protected DoExchangeBean doExchangeBean;
	/**
	 * Latest balance from executeTask1; it stays null until that call succeeds, and the exchange
	 * button depends on it.
	 */
	protected PointNumberBean number;
	MyAdapter myadapter;
	@Bean
	protected MyServiceProvider serviceProvider;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_findgift, container, false);
		return view;
	}

	/**
	 * Reads the trimmed balance text from gift_num; it is empty until executeTask1 has written it,
	 * and the view must already have been found in onViewCreated.
	 */
	public String getPoint() {
		return mypoint_num.getText().toString().trim();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// executeTask1 writes into this view, so it must be bound before any balance task
		// finishes.
		mypoint_num = (TextView) view.findViewById(R.id.gift_num);
	}

	// 兑换商品
	private void executeTask2(final int goodID) {

		new SafeAsyncTask<DoExchangeBean>() {
			@Override
			protected void onPreExecute() throws Exception {

			}

			@Override
			public DoExchangeBean call() throws Exception {
				return serviceProvider.getMyService(application).DoExchange(2,
						goodID);
			}

			@Override
			protected void onSuccess(DoExchangeBean exchangeBean) throws Exception {
				// Hides the progress overlay shown by the exchange button, whatever the result
				// code.
				mProgressBarLinela.setVisibility(View.GONE);
				doExchangeBean = exchangeBean;
				// ErrorCode 0 means the exchange went through, so the balance and the list are
				// both fetched again to show the spent points, and the returned data is shown as a
				// toast.
				if (doExchangeBean.ErrorCode == 0) {
					executeTask1();
					executeTask();
					Toast.makeText(getActivity(), doExchangeBean.getData().toString(),
							1300).show();
				} else {
					String temp = doExchangeBean.getData();

					try {
						// 去掉转义后解析出错误信息
						temp = temp.replace("\\", "").replace("\"{\"", "{\"")
								.replace("\"}\"", "\"}");
						// If the cleaned text is still not valid JSON or has no message key, the
						// JSONException is only printed and no toast appears.
						JSONObject jsonObject = new JSONObject(temp);
						String pointss = jsonObject.getString("message");
						Toast.makeText(getActivity(), pointss.toString(), 1300)
								.show();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);

				// A network failure also clears the overlay so the list can be used again.
				mProgressBarLinela.setVisibility(View.GONE);
				Toast.makeText(getActivity(), "网络异常，兑换失败", 2000).show();
			}
		}.execute();
	}

	// 获取用户积分
	private void executeTask1() {

		new SafeAsyncTask<PointNumberBean>() {
			@Override
			protected void onPreExecute() throws Exception {

			}

			@Override
			public PointNumberBean call() throws Exception {
				return serviceProvider.getMyService(application)
						.GetUserMemberPoint(2);
			}

			@Override
			protected void onSuccess(PointNumberBean pointNumberBean)
					throws Exception {
				number = pointNumberBean;
				// Shows the raw value; the exchange button compares against number itself, not
				// this text.
				mypoint_num.setText(number.getData() + "");
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
			}
		}.execute();
	}

	// 获取商品列表
	private void executeTask() {
		new SafeAsyncTask<ArrayList<GoodListData.Bargain>>() {

			@Override
			protected void onPreExecute() throws Exception {
				// Starts again from the first request before each full load, so retries and
				// reloads after an exchange do not continue from a later index.
				index = 1;
			}

			@Override
			public ArrayList<GoodListData.Bargain> call() throws Exception {
				return serviceProvider.getMyService(application).getGoodsList(8,
						index, 2);

			}

			@Override
			protected void onSuccess(ArrayList<GoodListData.Bargain> goodList)
					throws Exception {
				// A non-empty result shows the list and builds a new adapter over it; index then
				// becomes 2, so the first pull-up asks for the next batch.
				if (goodList != null && goodList.size() > 0) {
					mProgressBarLinela.setVisibility(View.GONE);
					mOnContentLinela.setVisibility(View.GONE);
					mClassIdIsNullLayout.setVisibility(View.GONE);
					mRefreshView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.VISIBLE);
					index = index + 1;
					points = goodList;
					myadapter = new MyAdapter(points, getActivity());
					mListView.setAdapter(myadapter);
				} else {
					mProgressBarLinela.setVisibility(View.GONE);
					mRefreshView.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
					mOnContentLinela.setVisibility(View.VISIBLE);
					mClassIdIsNullLayout.setVisibility(View.VISIBLE);
					mNoContentRefershLayout.setVisibility(View.GONE);

				}

			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				System.out.println("onException网络出错");
				mProgressBarLinela.setVisibility(View.GONE);
				mRefreshView.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				mOnContentLinela.setVisibility(View.VISIBLE);
				// The retry layout is made visible only here, so the image click handler is
				// reachable only after a failed load.
				mNoContentRefershLayout.setVisibility(View.VISIBLE);
			}
		}.execute();

	}

	/**
	 * Pull-down handler: requests with the current list size and 1, then replaces the whole list
	 * with the reply.
	 */
	public void doLoadMore() {
		isLoading = true;

		new SafeAsyncTask<ArrayList<GoodListData.Bargain>>() {
			@Override
			public ArrayList<GoodListData.Bargain> call() throws Exception {
				return serviceProvider.getMyService(application).getGoodsList(
						points.size(), 1, 2);
			}

			@Override
			protected void onSuccess(ArrayList<GoodListData.Bargain> mygifts)
					throws Exception {
				super.onSuccess(mygifts);
				// A null reply keeps the old list; the adapter is notified either way.
				if (mygifts != null)
					points = mygifts;
				myadapter.notifyDataSetChanged();
			}

			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				// Ends through onRefreshSuccess, which clears isLoading, stops the pull spinner
				// and stamps the time label.
				onRefreshSuccess();
			}
		}.execute();
	}

	public void onRefreshSuccess() {
		isLoading = false;
		if (mRefreshView.isRefreshing())
			mRefreshView.onRefreshComplete();
		// The label is the current time formatted as month, day, hour and minute.
		mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
	}

	/**
	 * Reloads using the list size and the current index, hides content while the call runs, then
	 * replaces the list with the reply.
	 */
	public void refresh() {
		new SafeAsyncTask<ArrayList<GoodListData.Bargain>>() {

			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
				hide(true);
			}

			@Override
			public ArrayList<GoodListData.Bargain> call() throws Exception {
				return serviceProvider.getMyService(application).getGoodsList(
						points.size(), index, 2);
			}

			@Override
			protected void onSuccess(ArrayList<GoodListData.Bargain> goods)
					throws Exception {
				super.onSuccess(goods);
				hide(false);
				points = goods;
				myadapter.notifyDataSetChanged();
			}
		}.execute();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts the list and balance loads before the pull listeners are attached; mode BOTH
		// allows pulling from both the top and the bottom.
		executeTask();
		executeTask1();
		mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// isLoading keeps pulls from starting overlapping loads. It is cleared in
				// onRefreshSuccess for pull-down and in loadMore's onFinally for pull-up.
				if (!isLoading) {
					isLoading = true;
					doLoadMore();
				}
				// The time label is updated on every pull-down, even when a load was already
				// running.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				if (!isLoading) {
					isLoading = true;
					loadMore();

				}
			}

		});
		mNoContentRefreshImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry: hides every content state and shows the progress overlay, which
				// executeTask hides again on success, on empty result and on failure.
				mOnContentLinela.setVisibility(View.GONE);
				mRefreshView.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				mClassIdIsNullLayout.setVisibility(View.GONE);
				mProgressBarLinela.setVisibility(View.VISIBLE);
				executeTask();
			}
		});

	}

	// 上拉加载更多，新数据追加到列表中
	private void loadMore() {

		new SafeAsyncTask<List<GoodListData.Bargain>>() {

			@Override
			protected void onPreExecute() throws Exception {
				// Puts the view into the refreshing state so that the isRefreshing check in
				// onFinally finds it and completes it.
				mRefreshView.setRefreshing();
			}

			@Override
			public List<GoodListData.Bargain> call() throws Exception {
				return serviceProvider.getMyService(application).getGoodsList(
						8, index, 2);

			}

			@Override
			protected void onSuccess(List<GoodListData.Bargain> giftLists)
					throws Exception {

				// index advances even when the reply is empty. Example: after the first load index
				// is 2, so the first pull-up requests 2 and leaves index at 3.
				index++;
				isLoading = false;
				if (giftLists != null && giftLists.size() > 0) {
					for (int i = 0; i < giftLists.size(); i++) {
						// Items are appended rather than replaced, so the earlier rows stay in the
						// list.
						points.add(giftLists.get(i));
					}
					myadapter.notifyDataSetChanged();
				} else {
					return;
				}
			}

			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				isLoading = false;
				if (mRefreshView.isRefreshing())
					mRefreshView.onRefreshComplete();
			}
		}.execute();
	}

	/**
	 * Adapter whose count and rows come from the enclosing fragment's points field, so it follows
	 * whatever list that field holds at each call; the constructor only takes the inflater from
	 * the context.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MyAdapter(ArrayList<GoodListData.Bargain> points, Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return points.get(position);
		}

		@Override
		public int getCount() {
			return points.size();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view;
			FindGiftHolder holder;
			// A new row is inflated only when no recycled view is passed in; the holder is tagged
			// on the row, yet every child view is still looked up again below on each bind.
			if (convertView == null) {
				view = inflater.inflate(R.layout.pointsgift_listview, parent,
						false);
				holder = new FindGiftHolder();
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (FindGiftHolder) convertView.getTag();
			}

			holder.imageView = (ImageView) view.findViewById(R.id.mypoint_image);
			holder.point_tv = (TextView) view.findViewById(R.id.mypoint_name);
			holder.point_price = (TextView) view
					.findViewById(R.id.mypoint_price);
			holder.point_dec = (TextView) view.findViewById(R.id.mypoint_dec);
			holder.point_num = (TextView) view.findViewById(R.id.mypoint_num);
			holder.exchange_btn = (Button) view.findViewById(R.id.myexchange_btn);
			holder.point_num.setText(points.get(position).getRealPoint() + "");

			// Goods without a picture URL get the local placeholder drawable instead of an
			// ImageLoader request.
			if (points.get(position).GoodsPic != null) {

				ImageLoader.getInstance().displayImage(
						points.get(position).GoodsPic, holder.imageView,
						ImageViewOptions.getSamplePicOptions());
			} else {
				holder.imageView.setImageResource(R.drawable.find_point);

			}
			holder.point_tv.setText((points.get(position)).getName().toString());
			holder.point_price.setText(points.get(position).getSum() + "");
			holder.point_dec.setText(Html.fromHtml(points
					.get(position).getGoodsDesc())
					+ "");
			holder.exchange_btn.setTag(position);
			// The listener is replaced on every bind and captures this position, so a recycled row
			// acts on the item it now shows.
			holder.exchange_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 积分足够时才兑换
					if (number == null) {
						// With no balance loaded yet, a tap only fetches it; the user has to tap
						// again to exchange.
						executeTask1();
						return;
					}
					// An exchange needs a balance of at least the item's RealPoint: with 500
					// points, an item costing 500 goes through and one costing 501 shows the
					// not-enough toast.
					if ((number.getData() > points.get(position).RealPoint)
							|| number.getData() == points.get(position).RealPoint) {
						// executeTask2 hides this overlay again on success or failure.
						mProgressBarLinela.setVisibility(View.VISIBLE);
						goodID = points.get(position).getID();

						executeTask2(goodID);

					} else {
						Toast.makeText(getActivity(), "当前积分值不够", 2000).show();
					}

				}
			});
			return view;
		}

		public class FindGiftHolder {
			public ImageView imageView;
			public TextView point_tv;
			public TextView point_price;
			public TextView point_dec;
			public TextView point_num;
			public Button exchange_btn;
		}

	}
}
