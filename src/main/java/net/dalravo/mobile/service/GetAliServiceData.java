/*
 * Runs a blocking form post on a new thread, classifies the reply and posts one message to the
 * handler. The reply text goes along whatever the outcome, so even a failure message carries the
 * data bundle (possibly with a null string).
 */
package net.dalravo.mobile.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Posts a form in the background like GetServerData.postAsynData; a reply with data reaches the
 * handler as the caller's request code (as 4 when the request is -1), any other result as its
 * state (2 empty, 3 failure).
 */
public class GetAliServiceData {

	public static void postAsynData(final String url, final List<NameValuePair> pair, final Handler handler, final int request) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String data = GetServerData.postSynDataString(url, pair);
				int state = GetServerData.checkResult.checkResult(data);
				// Only a data reply (state 4) is renamed. For example, request 7 gives what 7;
				// request -1 keeps what 4; an empty reply gives 2 whatever the request.
				Message msg = handler.obtainMessage(state == 4 && request != -1 ? request : state);
				Bundle b = new Bundle();
				// Always attached, so a handler of codes 2 or 3 can still read the raw text.
				b.putString(NetworkResult.data, data);
				msg.setData(b);
				handler.sendMessage(msg);
			}
		}).start();
	}
}
