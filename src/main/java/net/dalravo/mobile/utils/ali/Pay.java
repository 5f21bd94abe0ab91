/*
 * Builds Alipay's order string from the server's order and the caller's subject, body and price
 * when it is constructed; pay() then hands that string to the SDK. pay() may be called from the UI
 * thread, and the answer comes back through the handler on that handler's own thread.
 */
package net.dalravo.mobile.utils.ali;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;

import net.dalravo.mobile.ui.bean.ProOrderResult;

/**
 * Pays a created order with Alipay: the SDK takes the order on a background thread, and its answer
 * reaches the handler as what 11001 with obj = the answer text (read it with PayResult).
 */
public class Pay {

	private final Activity activity;
	private final Handler handler;
	private final String orderInfo;

	public Pay(Activity activity, Handler handler, String subject, String body, String price, ProOrderResult order) {
		this.activity = activity;
		this.handler = handler;
		// Each field is written as key="value" and the fields are joined with '&', in the order
		// partner, seller_id, out_trade_no, subject, body, total_fee, notify_url, service.
		this.orderInfo = "partner=\"" + order.getPartner() + "\"&seller_id=\"" + order.getSeller() + "\"&out_trade_no=\""
				+ order.getTranSendNo() + "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\"" + price
				+ "\"&notify_url=\"" + order.getNotifyURL() + "\"&service=\"" + order.getMethod() + "\"";
	}

	public void pay() {
		new Thread() {
			@Override
			public void run() {
				// PayTask.pay returns only when the payment has ended, so it runs on its own
				// thread. obtainMessage and sendToTarget take the answer back to the thread of the
				// handler.
				handler.obtainMessage(11001, new PayTask(activity).pay(orderInfo)).sendToTarget();
			}
		}.start();
	}
}
