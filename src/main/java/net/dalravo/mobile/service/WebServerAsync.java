/*
 * Holds blocking calls to the photo service that return parsed results directly; each one does its
 * network work on the calling thread.
 */
package net.dalravo.mobile.service;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.ui.bean.User;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Blocking calls of the photo service (Constants.Http.URL_BASE); run them off the main thread.
 */
public class WebServerAsync {

	/**
	 * Logs in by the account name alone, as a user coming from a partner app does (its password
	 * stands for "already checked"). The reply reads like MyService.login's: ErrorCode 0 and the
	 * LoginInfo, or ErrorCode -6 when the account's service is not opened. Null when no reply.
	 */
	public static User create_direct_login_by_user(String username, Context context) throws IOException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair(Constants.Http.USERNAME, username));
		// Only the user name is posted; no token or signature is added.
		String reply = GetServerData.postSynDataString(Constants.Http.URL_BASE + "CreateDirectLoginByUser", list);
		// A reply that Jacksons cannot map to User surfaces as that parse failure, not as null.
		return reply == null ? null : new Jacksons().getObjectFromString(reply, User.class);
	}
}
