// Stand-in for xUtils' RequestCallBack: told on the main thread how a request ended.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * xUtils' class also has onStart, onLoading and onCancelled hooks, absent here.
 */
public abstract class RequestCallBack<T> {

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/** msg is the HTTP reason phrase, or the I/O failure's text. */
	public abstract void onFailure(HttpException error, String msg);
}
