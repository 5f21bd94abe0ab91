// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): the billing service cannot be had
// here, so a payment is never made and pay answers "4000" (not paid). Only a test may call
// answerPaid(true): then pay tells the order's notify_url that it is paid, as Alipay's server
// does, and answers "9000".
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PayTask {

	private static boolean paid;

	/** For tests only (no app code calls it): whether the payments that follow succeed. */
	public static void answerPaid(boolean yes) {
		paid = yes;
	}

	public PayTask(Activity activity) {
	}

	/** Pays the order ("key=\"value\"&..."), blocking; returns "resultStatus={..};memo={..};result={..}". */
	public String pay(String orderInfo) {
		if (!paid) {
			return "resultStatus={4000};memo={支付宝服务不可用，订单未支付};result={}";
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(field(orderInfo, "notify_url")).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(("out_trade_no=" + URLEncoder.encode(field(orderInfo, "out_trade_no"), "UTF-8") + "&total_fee="
					+ URLEncoder.encode(field(orderInfo, "total_fee"), "UTF-8") + "&trade_status=TRADE_SUCCESS")
					.getBytes("UTF-8"));
			out.close();
			if (c.getResponseCode() != 200) {
				return "resultStatus={4000};memo={订单支付失败};result={}";
			}
		} catch (Exception e) {
			return "resultStatus={6002};memo={网络连接出错};result={}";
		}
		return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
	}

	private static String field(String orderInfo, String key) {
		for (String kv : orderInfo.split("&")) {
			if (kv.startsWith(key + "=\"")) {
				return kv.substring(key.length() + 2, kv.length() - 1);
			}
		}
		return "";
	}
}
