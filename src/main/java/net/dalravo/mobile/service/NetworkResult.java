package net.dalravo.mobile.service;

import android.os.Handler;

/**
 * A handler of the replies that GetServerData and GetAliServiceData post; the reply text is in the
 * message data under {@link #data}.
 */
public class NetworkResult extends Handler {

	public static final String data = "data";
}
