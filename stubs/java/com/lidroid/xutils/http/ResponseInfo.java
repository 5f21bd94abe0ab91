// Stand-in for xUtils' ResponseInfo: the reply body handed to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

/**
 * xUtils' ResponseInfo also carries the status code, reason phrase and headers.
 */
public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
