// Stand-in for xUtils' HttpRequest, of which the project uses only the method names.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		/**
		 * xUtils' HttpMethod also has HEAD, DELETE, OPTIONS and others.
		 */
		GET, POST, PUT
	}
}
