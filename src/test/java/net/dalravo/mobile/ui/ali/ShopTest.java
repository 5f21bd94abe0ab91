/*
 * Walks the shop's purchase path from the product list through detail, quantity and confirm
 * screens to payment, then checks order status and points on the server. The static helpers chain
 * screens by replaying each started intent into a new Robolectric activity, so every step needs
 * the previous screen to have launched the next. The payment answer comes from PayTask.answerPaid;
 * failing is the default that the other tests rely on. Points are read from GetUserMember, so
 * assertions on them depend on what earlier steps in the same test did on the server.
 */
package net.dalravo.mobile.ui.ali;

import static net.dalravo.mobile.parent.album.Screens.click;
import static net.dalravo.mobile.parent.album.Screens.find;
import static net.dalravo.mobile.parent.album.Screens.started;
import static net.dalravo.mobile.photoprint.PhotoBookTest.rows;
import static net.dalravo.mobile.photoprint.PhotoBookTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.obdevex.parent.R;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.myself.MyOrderFragmentActivity_;
import net.dalravo.mobile.parent.album.Screens;
import net.dalravo.mobile.parent.video.ProOrderData;
import net.dalravo.mobile.ui.bean.SelfServiceResultItem;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup runs the full create, start and resume lifecycle, so views and listeners exist
		// when the screen is returned.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The parent's points (Integral) as the stand-in holds them. */
	static int points() throws Exception {
		// Posts userid and usertype as form pairs and reads data.Integral from the reply; a
		// missing key makes org.json throw JSONException.
		return new org.json.JSONObject(Screens.post(Constants.Http.URL_BASE + "GetUserMember", "userid", "20001", "usertype", "2"))
				.getJSONObject("data").getInt("Integral");
	}

	/** From the shop's list through the product and the quantity to the confirm screen. */
	static ProBuyActivity confirm(int count) throws Exception {
		ProListActivity list = open(ProListActivity.class, new Intent());
		// rows waits until the product list holds 2 rows; row 0 is then tapped and is expected to
		// be 成长照片书.
		ListView rows = rows(list.getWindow().getDecorView(), R.id.prodetail_listview, 2);
		rows.getAdapter().getView(0, null, rows).performClick();
		ProDetailActivity detail = open(ProDetailActivity.class, started(list));
		assertEquals("成长照片书", text(detail, R.id.tv_name));
		detail.findViewById(R.id.bt_pay).performClick();
		ProOrderActivity order = open(ProOrderActivity.class, started(detail));
		// The order screen starts at quantity 1, so count minus 1 taps on add give count;
		// confirm(2) taps once, and the first test then expects 136.0元 for two.
		for (int i = 1; i < count; i++) {
			order.findViewById(R.id.button_add1).performClick();
		}
		order.findViewById(R.id.bt_pay).performClick();
		return open(ProBuyActivity.class, started(order));
	}

	/** Waits for the dialog that shows text, and taps that row of it. */
	static void tapInDialog(final String text) throws Exception {
		// Dialogs appear after asynchronous work, so this polls until the latest dialog exists and
		// contains the text; the text view's parent, the row, then takes the click.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null;
			}
		});
		((View) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).getParent()).performClick();
	}

	/** The one order that my orders lists: its product, and whether it is paid. */
	static String orderStatus(Activity orders) throws Exception {
		// Expects exactly one order row; it asserts the product name and returns the status text,
		// such as 待付款 or 已付款.
		ListView rows = rows(orders.getWindow().getDecorView(), R.id.order_listview, 1);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("成长照片书", ((TextView) row.findViewById(R.id.tv_module_name_item_shiguangjiyi)).getText().toString());
		return ((TextView) row.findViewById(R.id.tv_module_buy_item_shiguangjiyi)).getText().toString();
	}

	@Test
	public void anUnpaidOrderEarnsNoPointsAndLeadsToMyOrders() throws Exception {
		Screens.logIn();
		ProBuyActivity buy = confirm(2);
		assertEquals("136.0元", text(buy, R.id.tv_total));
		buy.findViewById(R.id.bt_pay).performClick();
		// A failed payment shows a dialog offering the orders screen; answering 是 starts
		// MyOrderFragmentActivity_.
		tapInDialog("支付失败！是否进入订单界面");
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		tapInDialog("是");
		MyOrderFragmentActivity_ orders = open(MyOrderFragmentActivity_.class, started(buy));
		assertNotNull(find(orders.getWindow().getDecorView(), "我的订单"));
		assertEquals("待付款", orderStatus(orders));
		// 120 is the balance with no paid order; the paid test expects 140 after buying one, 20
		// more.
		assertEquals(120, points());
	}

	@Test
	public void aPaidOrderEarnsThePurchasePoints() throws Exception {
		Screens.logIn();
		// answerPaid(true) makes PayTask report success; the finally block sets it back so later
		// tests get the failing payment again.
		PayTask.answerPaid(true);
		try {
			final ProBuyActivity buy = confirm(1);
			buy.findViewById(R.id.bt_pay).performClick();
			// Both the screen finishing and the points reaching 140 are awaited, since the points
			// change on the server after the payment call returns.
			until(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return buy.isFinishing() && points() == 140;
				}
			});
			assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
			assertEquals("已付款", orderStatus(open(MyOrderFragmentActivity_.class, new Intent())));
		} finally {
			PayTask.answerPaid(false);
		}
	}

	@Test
	public void theQuantityStaysAWholeNumberOfAtLeastOne() throws Exception {
		Screens.logIn();
		// Gson reads the unquoted keys and single quotes because fromJson parses leniently.
		ProOrderData data = new Gson().fromJson("{proId:2,prodName:'亲子台历',cashPrice:39.0,prodIntr:''}", ProOrderData.class);
		ProOrderActivity order = open(ProOrderActivity.class, new Intent().putExtra("data", data));
		EditText count = (EditText) order.findViewById(R.id.et_count);
		// Reducing at 1 leaves 1: the quantity never goes below one.
		order.findViewById(R.id.button_reduction1).performClick();
		assertEquals("1", count.getText().toString());
		// Non-numeric text makes the add button show 输入格式错误 and reset the field to 1 instead of
		// adding.
		count.setText("两");
		order.findViewById(R.id.button_add1).performClick();
		assertEquals("输入格式错误", ShadowToast.getTextOfLatestToast());
		assertEquals("1", count.getText().toString());
	}

	@Test
	public void anOrderAtAStalePriceIsRefused() throws Exception {
		Screens.logIn();
		// cashPrice 35.0 differs from the 39.0 the other tests use for proId 2, so the order is
		// refused and an alert carries 商品价格已变更.
		ProOrderData data = new Gson().fromJson("{proId:2,prodName:'亲子台历',cashPrice:35.0,prodIntr:''}", ProOrderData.class);
		final ProBuyActivity buy = open(ProBuyActivity.class, new Intent().putExtra("data", data).putExtra("count", "1"));
		buy.findViewById(R.id.bt_pay).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		assertEquals("商品价格已变更", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void theConfirmScreenCreatesTheOrderThroughTheOrderService() throws Exception {
		Screens.logIn();
		SelfServiceResultItem item = new Gson().fromJson("{proId:2,prodName:'亲子台历',cashPrice:39.0,prodIntr:'12个月'}",
				SelfServiceResultItem.class);
		// SureOrderActivity takes the item under key_serializable and the quantity under num; 39.0
		// times 2 shows as 78.00元, with two decimals.
		final SureOrderActivity sure = open(SureOrderActivity.class, new Intent().putExtra("key_serializable", item).putExtra("num", 2));
		assertEquals("78.00元", text(sure, R.id.total_pay_text));
		// Submitting creates the order; with payment failing by default it then opens my orders
		// and shows 支付失败.
		click(sure, "提交订单");
		Intent orders = started(sure);
		assertEquals(MyOrderFragmentActivity_.class.getName(), orders.getComponent().getClassName());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}
}
