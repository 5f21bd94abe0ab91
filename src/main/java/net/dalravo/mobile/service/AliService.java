/*
 * Builds the JSON body of a shop order and posts it on a new thread, reporting back through the
 * caller's Handler. The body is written on the calling thread, so a serialization error throws
 * right away, before any thread starts. Only the network call and the reply parsing run in the
 * background, and their outcome is always turned into exactly one message.
 */
package net.dalravo.mobile.service;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.github.kevinsawicki.http.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.ui.bean.ProOrderBusinessrParamList;

import org.json.JSONObject;

/** The shop's orders (ServerContents.URL_PRO). */
public class AliService {

	/** ProOrderResult.getResult() of an order that was created. */
	public static final String Result_success = "1";

	/**
	 * Creates an order in the background. The handler hears what 4 with the reply's "data" in the
	 * message data under NetworkResult.data, 2 for an empty reply, 3 when the request fails.
	 */
	public static void createDirectPro(Activity activity, final Handler handler, Jacksons jacksons, int personId,
			String orderPrice, String remark, int gardenId, String gardenName,
			ArrayList<ProOrderBusinessrParamList> prodList) {
		// A LinkedHashMap keeps the keys in insertion order, so the written JSON lists them
		// personId first and prodList last.
		Map<String, Object> param = new LinkedHashMap<String, Object>();
		param.put("personId", personId);
		param.put("deliCategory", 1);
		param.put("orderPrice", orderPrice);
		param.put("remark", remark);
		param.put("gardenId", gardenId);
		param.put("gardenName", gardenName);
		param.put("prodList", prodList);
		final String json;
		try {
			// Wraps the parameters as {"body":{"businessParam":{...}}}; prodList is serialized as
			// whatever Jacksons makes of the list of ProOrderBusinessrParamList.
			json = jacksons.readAsString(Collections.singletonMap("body", Collections.singletonMap("businessParam", param)));
		} catch (Jacksons.JsonException e) {
			// A body that cannot be written is the caller's mistake, so it is thrown on the
			// calling thread rather than reported to the handler.
			throw new IllegalArgumentException(e);
		}
		new Thread() {
			@Override
			public void run() {
				Message msg;
				try {
					String reply = HttpRequest.post(ServerContents.URL_PRO + "api/orders/create")
							.contentType("application/json", "UTF-8").send(json).body();
					// An empty reply becomes what 2 and carries the empty string. Any other reply
					// must contain a "data" object, which is sent on its own as text.
					msg = handler.obtainMessage(reply.isEmpty() ? 2 : 4);
					Bundle b = new Bundle();
					b.putString(NetworkResult.data, reply.isEmpty() ? reply : new JSONObject(reply).getJSONObject("data").toString());
					msg.setData(b);
				} catch (Exception e) {
					msg = handler.obtainMessage(3);
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
