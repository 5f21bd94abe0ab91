/*
 * Loads the orders once its views are bound and lists them, with mEmptyText shown while the list
 * has no rows. The request body carries the parent's id from the application's detailed-list data.
 * A worker task posts it as JSON and pulls the orderinfos array out of the reply's data object,
 * and the success callback builds an anonymous adapter over that list. A failure shows a toast
 * instead of rows.
 */
package net.dalravo.mobile.myself;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.List;

import net.obdevex.parent.R;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.bean.OrderKListItem;
import net.dalravo.mobile.utils.SafeAsyncTask;

import org.json.JSONObject;

/**
 * The layout comes from the annotation; onCreate adds nothing further. The parent's orders, one
 * row per product of an order, come from the shop's "api/orders/list".
 */
@EFragment(R.layout.layout_myorder)
public class MyOrderFragment extends BaseFragment {

	@ViewById(R.id.order_listview)
	ListView mListView;

	@ViewById(R.id.order_empty)
	TextView mEmptyText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@AfterViews
	void loadOrders() {
		// Set before the request, so the empty text shows until rows arrive and stays if the reply
		// holds an empty array.
		mListView.setEmptyView(mEmptyText);
		// The body is built by hand; for a person id of 42 it reads
		// {"body":{"businessParam":{"personId":42}}}.
		final String json = "{\"body\":{\"businessParam\":{\"personId\":"
				+ application.getParentsDetailedlistData().getData().getId() + "}}}";
		new SafeAsyncTask<List<OrderKListItem>>() {
			@Override
			public List<OrderKListItem> call() throws Exception {
				// Runs on the worker thread; a failed post, a reply that is not JSON, or one
				// without data.orderinfos throws and ends in onException.
				String reply = HttpRequest.post(ServerContents.URL_PRO + "api/orders/list")
						.contentType("application/json", "UTF-8").send(json).body();
				// The TypeToken carries the generic List type, so Gson builds OrderKListItem
				// objects rather than plain maps.
				return new Gson().fromJson(new JSONObject(reply).getJSONObject("data").getJSONArray("orderinfos").toString(),
						new TypeToken<List<OrderKListItem>>() {}.getType());
			}

			@Override
			protected void onSuccess(final List<OrderKListItem> orders) throws Exception {
				mListView.setAdapter(new BaseAdapter() {
					public int getCount() {
						return orders.size();
					}

					public Object getItem(int position) {
						return orders.get(position);
					}

					public long getItemId(int position) {
						return position;
					}

					public View getView(int position, View convertView, ViewGroup parent) {
						if (convertView == null) {
							// Rows are inflated only when no view is offered for reuse; the four
							// TextViews are looked up again on every call.
							convertView = LayoutInflater.from(getActivity()).inflate(R.layout.order_list_item, parent, false);
						}
						// For example, quantity 2 shows as ×2 followed by the date; status 1 shows
						// paid (已付款), and any other status shows pending (待付款).
						OrderKListItem order = orders.get(position);
						((TextView) convertView.findViewById(R.id.tv_module_name_item_shiguangjiyi)).setText(order.getProdname());
						((TextView) convertView.findViewById(R.id.tv_module_style_item_shiguangjiyi))
								.setText("×" + order.getProdQuantity() + "  " + order.getCreateDate());
						((TextView) convertView.findViewById(R.id.tv_module_price_item_shiguangjiyi))
								.setText("￥" + order.getOrderPrice() + "元");
						((TextView) convertView.findViewById(R.id.tv_module_buy_item_shiguangjiyi))
								.setText(order.getStatus() == 1 ? "已付款" : "待付款");
						return convertView;
					}
				});
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				// Only a toast is shown; the list keeps its empty view.
				ToastFactory.showToast(getActivity(), "请求失败");
			}
		}.execute();
	}
}
