// Stand-in for xUtils' HttpUtils (named HttpUtils_2 in this project): real HTTP over
// HttpURLConnection on a background thread, callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpUtils_2 {

	/** GET replies kept for the expiry that the storing instance was configured with. */
	private static final Map<String, Cached> CACHE = new HashMap<String, Cached>();

	private int timeout = 15000;
	private long cacheExpiry;

	public HttpUtils_2() {
	}

	public HttpUtils_2(int timeout) {
		this.timeout = timeout;
	}

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** GET replies of this instance are kept and reused for this many milliseconds. */
	public void configCurrentHttpCacheExpiry(long expiry) {
		this.cacheExpiry = expiry;
	}

	public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	public void send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				String result = null;
				HttpException error = null;
				try {
					result = request(method, url, params);
				} catch (HttpException e) {
					error = e;
				}
				final String text = result;
				final HttpException failure = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) {
							callBack.onSuccess(new ResponseInfo<String>(text));
						} else {
							callBack.onFailure(failure, failure.getMessage());
						}
					}
				});
			}
		}.start();
	}

	private String request(HttpRequest.HttpMethod method, String url, RequestParams params)
			throws HttpException {
		boolean cacheable = method == HttpRequest.HttpMethod.GET && cacheExpiry > 0;
		if (cacheable) {
			synchronized (CACHE) {
				Cached c = CACHE.get(url);
				if (c != null && c.until > System.currentTimeMillis()) {
					return c.text;
				}
			}
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(escape(url)).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method.name());
			if (method != HttpRequest.HttpMethod.GET) {
				conn.setDoOutput(true);
				(params == null ? new RequestParams() : params).writeTo(conn);
			}
			int code = conn.getResponseCode();
			if (code >= 300) {
				throw new HttpException(code, conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			String text = out.toString("UTF-8");
			if (cacheable) {
				synchronized (CACHE) {
					CACHE.put(url, new Cached(text, System.currentTimeMillis() + cacheExpiry));
				}
			}
			return text;
		} catch (IOException e) {
			throw new HttpException(e);
		}
	}

	/** Percent-encodes what may not stand in a URL as written (spaces, quotes, non-ASCII text). */
	private static String escape(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length();) {
			int cp = url.codePointAt(i);
			String s = url.substring(i, i + Character.charCount(cp));
			i += s.length();
			boolean legal = cp > 0x20 && cp < 0x7f && "\"<>\\^`{|}".indexOf(cp) < 0;
			sb.append(legal ? s : URLEncoder.encode(s, "UTF-8").replace("+", "%20"));
		}
		return sb.toString();
	}

	private static class Cached {
		final String text;
		final long until;

		Cached(String text, long until) {
			this.text = text;
			this.until = until;
		}
	}
}
