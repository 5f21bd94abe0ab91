/*
 * Performs HTTP requests and turns their responses into strings, either on the calling thread or
 * on a new thread that reports back through an Android Handler. The blocking helpers return the
 * body on success and null on a failed request or a non-200 status. getAsynData and postAsynData
 * each start a thread, run the matching blocking call on it, and classify the result through the
 * shared checkResult. They then post a Message with that code in what and the body in the Bundle.
 * Replacing the static checkResult changes how every later request is classified.
 */
package net.dalravo.mobile.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GetServerData {
	
	private static String TAG = "GetServerData"; 
	/**
	 * Timeout in milliseconds, 30 seconds, used for connect and socket timeouts.
	 */
	private static int OUT_TIME = 30000;
	/**
	 * Shared by getAsynData and postAsynData; assigning another implementation changes the codes
	 * that all later asynchronous calls send.
	 */
	public static GetServerCheckResult checkResult = new GetServerCheckResultDefault();
	public static String getSynDataString(String requestUrl) {
		try {
			byte[] byteData = getSynDataStream(requestUrl);
			if (byteData != null) {
				// A null array from the stream call, which happens on any failure, ends in the
				// null returned below.
				return new String(byteData,"utf-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static byte[] getSynDataStream(String requestUrl){
		URL url;
		InputStream in = null;
		OutputStream out = null;
		HttpURLConnection conn = null;
		try {
			url = new URL(requestUrl);
			conn = (HttpURLConnection)url.openConnection();
			conn.setConnectTimeout(OUT_TIME);
			in = conn.getInputStream();
			if (in==null) {
				Log.d("synDataStream", "in is null !");
			}
			ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			// The 2 KB buffer sits in front of the in-memory stream, so the flush below is needed
			// before toByteArray; without it, bytes still in the buffer would be left out.
			out = new BufferedOutputStream(dataStream, 2*1024);
			StreamUtils.copy(in, out);
			out.flush();
			byte[] data = dataStream.toByteArray();
			return data;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e){
			e.printStackTrace();
		} finally {
			// Runs on success and on failure, closing both streams and releasing the connection
			// after the bytes have been copied out.
			if (conn != null) {
				conn.disconnect();
			}
			StreamUtils.closeStream(in);
			StreamUtils.closeStream(out);
		}
		return null;
	}
	
	
	public static String postSynXmlDataString(String url,String requst)throws HttpException,IOException {//请求的URL参数
		String returnResult = null;
		try {
			// Sends requst as a text/xml body encoded in UTF-8 and returns the body only for
			// status 200; any exception is caught and ends in a null return.
			PostMethod postMethod = new PostMethod(url);   
			StringRequestEntity mm = new StringRequestEntity(requst,
					"text/xml", "utf-8");
			postMethod.setRequestEntity(mm);
			HttpClient httpClient = new HttpClient();
			httpClient.getParams().setParameter("http.connection.timeout",
					OUT_TIME);
			httpClient.getParams().setParameter("http.socket.timeout",
					OUT_TIME);
			int statusCode = httpClient.executeMethod(postMethod);
			if (statusCode ==  HttpURLConnection.HTTP_OK) {
				returnResult = new String(postMethod.getResponseBody());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnResult;
	}
	
	
	public static String postSynDataString(String url,List<NameValuePair> pair) {//请求的URL参数
		String returnResult = null;
		// An empty url or a null pair list skips the request, and the method returns null.
		if (!url.equals("") && pair != null) {
			try {
				 // Create a new HttpClient and Post Header   
		        HttpPost httpRequest = new HttpPost(url); 
		       
		        // The pairs are form-encoded as UTF-8 into the POST body.
		        httpRequest.setEntity(new UrlEncodedFormEntity(pair, "UTF-8")); 
		        
		        DefaultHttpClient httpClient = new DefaultHttpClient();
		        httpClient.getParams().setParameter("http.connection.timeout", OUT_TIME);
		        httpClient.getParams().setParameter("http.socket.timeout", OUT_TIME);
		        HttpResponse httpResponse = httpClient.execute(httpRequest); 
		        
		        // if the request is successful  
		        if(httpResponse.getStatusLine().getStatusCode()== HttpURLConnection.HTTP_OK){
		        	// Any status other than 200 leaves returnResult null, just as an IOException
		        	// does.
		        	returnResult = EntityUtils.toString(httpResponse.getEntity());
		        } 
		        
			} catch ( IOException e) {
				Log.d(TAG, "postSynDataString() "+url+" msg:"+e.getMessage());
				e.printStackTrace();
			}
		} else {
			Log.d(TAG, "postSynDataString() args is Illegal");
		}
		return returnResult;
    }
	
	/**
	 * Returns "" at once; the outcome reaches the caller only as a Message to handler. If the path
	 * is empty, what is 0. If anything throws inside the thread, the error is logged and no
	 * message is sent.
	 */
	public static String getAsynData(final String path, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Message msg = new Message();
					if (path == null || path.equals("")) {
						msg.what = 0;
						handler.sendMessage(msg);
					} else {
						String data = GetServerData.getSynDataString(path);  
						int state = checkResult.checkResult(data);
						// 6: 超时，交由 handleTimeout 决定是否重试
						if (state == 6) {
							if (checkResult.handleTimeout()) {
								run();
							}
						} else {
							msg.what = state;
							Bundle b = new Bundle();
							b.putString(NetworkResult.data, data);
							msg.setData(b);
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Log.d(TAG, "getAsynData() "+path);
					e.printStackTrace();
				}
			}
		}).start();
		return "";
	}
	
	
	public static String postAsynData(final String url,final List<NameValuePair> pair, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Message msg = new Message();
					if (url == null || url.equals("")) {
						// An empty url yields code 2, the same code the default checker gives an
						// empty body.
						msg.what = 2;
						handler.sendMessage(msg);
					} else {
						// Unlike getAsynData, this version has no timeout or retry branch, so any
						// code from checkResult, including 6, is sent straight to the handler.
						String data = GetServerData.postSynDataString(url,pair);  
						int state = checkResult.checkResult(data);
						msg.what = state;
						Bundle b = new Bundle();
						b.putString(NetworkResult.data, data);
						msg.setData(b);
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					Log.d(TAG, "postAsynData() "+url);
					e.printStackTrace();
				}
			}
		}).start();
		return "";
	}
	
	/**
	 * 获得检查网络访问结果默认对象
	 *
	 */
	public static class GetServerCheckResultDefault implements GetServerCheckResult{
		
		@Override
		public int checkResult(String result) {
			// Maps a non-empty body to 4, null (a failed or non-200 request) to 3, and an empty
			// string to 2. For example, "{}" gives 4 and "" gives 2.
			if (result != null && !result.equals("")) {
				return 4;
			} else if (result == null) {
				return 3;
			} else {
				return 2;
			}
		}
		
		@Override
		public boolean handleTimeout() {
			return false;
		}
	}
}
