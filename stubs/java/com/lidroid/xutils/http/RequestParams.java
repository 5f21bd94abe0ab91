// Stand-in for xUtils' RequestParams: form body parameters, request headers, or a whole body entity.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
	/**
	 * A map, so adding a header of the same name again replaces its value, where xUtils' addHeader
	 * keeps both.
	 */
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private HttpEntity bodyEntity;

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(NameValuePair pair) {
		bodyParams.add(pair);
	}

	public void addBodyParameter(List<? extends NameValuePair> pairs) {
		bodyParams.addAll(pairs);
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	/** Sends this entity as the body instead of the form parameters. */
	public void setBodyEntity(HttpEntity entity) {
		this.bodyEntity = entity;
	}

	/** Sets the headers and writes the body (the entity, else the URL-encoded form) to conn. */
	public void writeTo(HttpURLConnection conn) throws IOException {
		byte[] body;
		String type;
		if (bodyEntity != null) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			bodyEntity.writeTo(b);
			body = b.toByteArray();
			type = bodyEntity.getContentType() == null ? null : bodyEntity.getContentType().getValue();
		} else {
			StringBuilder sb = new StringBuilder();
			for (NameValuePair p : bodyParams) {
				sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getName(), "UTF-8"))
						.append('=').append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
			body = sb.toString().getBytes("UTF-8");
			type = "application/x-www-form-urlencoded; charset=UTF-8";
		}
		if (type != null) {
			conn.setRequestProperty("Content-Type", type);
		}
		for (Map.Entry<String, String> h : headers.entrySet()) {
			conn.setRequestProperty(h.getKey(), h.getValue());
		}
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream out = conn.getOutputStream();
		out.write(body);
		out.close();
	}
}
