/*
 * Sends each growth-record method as a query string on a new thread, then hands the classified
 * reply to the caller's Handler. Every request goes through call, which fetches a token first
 * whenever the caller passes an empty one. That makes the login user's name the only thing the
 * first call depends on. The public wrappers differ only in the method name and the name-value
 * pairs they pass to send.
 */
package net.dalravo.mobile.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.content.ServerContents;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * The growth-record service: BBC.* methods on ServerContents.Root_WebService, every parameter in
 * the query as ApiService sends them, with the Token of BBC.User.GetToken. An empty token is first
 * fetched for the logged-in user and kept in the application. The asynchronous calls answer the
 * handler as GetServerData.postAsynData does: 4 with the reply under NetworkResult.data, 2 empty,
 * 3 no reply.
 */
public class WebServer {

	/**
	 * Set by initWebServer. Until that has run, token() falls back to
	 * MyApplication.getInstanceMyApp().
	 */
	private static MyApplication application;

	public static void initWebServer(Context context) {
		application = (MyApplication) context.getApplicationContext();
	}

	public static void GetStudentTopicContentList(String token, int num, int page, Handler h) {
		send(h, "BBC.ClassTopic.GetStudentTopicContentList", token, "Num", num + "", "Page", page + "");
	}

	public static void GetTeacherAlert(String token, Handler h) {
		send(h, "BBC.ClassTopic.GetTeacherAlert", token);
	}

	/** The topics the teachers reminded the pupil of, by month, before year/month ("0": from now). */
	public static void getTeacherAlertStudentTopicList(String token, String year, String month, String num, Handler h) {
		send(h, "BBC.ClassTopic.GetTeacherAlertStudentTopicList", token, "Year", year, "Month", month, "Num", num);
	}

	/** The topics of a class ("": all of the kindergarten) by month, with the done counts of userType. */
	public static void GetTopicList(String token, String classId, String gradeId, int userType, String year,
			String month, String num, Handler h) {
		send(h, "BBC.ClassTopic.GetTopicList", token, "ClassId", classId, "GradeId", gradeId, "UserType",
				userType + "", "Year", year, "Month", month, "Num", num);
	}

	/** The answers of a class's pupils ("": of all its classes) to a topic, newest first. */
	public static void GetTopicContentList(String token, String topicId, String classId, Handler h) {
		send(h, "BBC.ClassTopic.GetTopicContentList", token, "TopicID", topicId, "ClassId", classId);
	}

	public static void GetClasses(String token, String gardenId, Handler h) {
		send(h, "BBC.Garden.GetClasses", token, "GardenId", gardenId);
	}

	/** The pupils of the class a topic went to, with whether each has answered. */
	public static void GetTopicStudents(String token, String topicId, String classId, Handler h) {
		send(h, "BBC.ClassTopic.GetTopicStudents", token, "TopicID", topicId, "ClassId", classId);
	}

	public static void EditGardenTopic(String token, String topicId, String title, String desc, Handler h) {
		send(h, "BBC.ClassTopic.EditGardenTopic", token, "TopicID", topicId, "Title", title, "Datadesc", desc);
	}

	public static void DeleteGardenTopic(String token, String topicId, Handler h) {
		send(h, "BBC.ClassTopic.DeleteGardenTopic", token, "TopicID", topicId);
	}

	public static void DistributeClassTopic(String token, String topicId, String gradeId, Handler h) {
		send(h, "BBC.ClassTopic.DistributeClassTopic", token, "TopicID", topicId, "GradeId", gradeId);
	}

	public static void WithdrawClassTopic(String token, String topicId, Handler h) {
		send(h, "BBC.ClassTopic.WithdrawClassTopic", token, "TopicID", topicId);
	}

	public static void DelecteTopicContent(String token, String topicId, String studentId, String topicType, Handler h) {
		send(h, "BBC.ClassTopic.DelecteTopicContent", token, "TopicID", topicId, "StudentID", studentId,
				"TopicType", topicType);
	}

	public static void AddTeacherAlert(String token, String topicId, Handler h) {
		send(h, "BBC.ClassTopic.AddTeacherAlert", token, "TopicID", topicId);
	}

	/**
	 * Each call starts its own thread, so several requests may be in flight at once and their
	 * messages can reach the handler in any order.
	 */
	private static void send(final Handler h, final String method, final String token, final String... pairs) {
		new Thread() {
			@Override
			public void run() {
				String reply = call(method, token, pairs);
				// The message's what is the state code from GetServerData.checkResult, and the raw
				// reply goes along even when it is empty or null.
				Message msg = h.obtainMessage(GetServerData.checkResult.checkResult(reply));
				Bundle b = new Bundle();
				b.putString(NetworkResult.data, reply);
				msg.setData(b);
				h.sendMessage(msg);
			}
		}.start();
	}

	/** One blocking call (name, value, ...); null when there is no reply. */
	public static String call(String method, String token, String... pairs) {
		// A null or empty token triggers a blocking token request on this same thread, before the
		// real request.
		if (TextUtils.isEmpty(token)) {
			token = token();
		}
		// For example, method BBC.Garden.GetClasses with GardenId 12 gives
		// Root_WebService?Method=BBC.Garden.GetClasses&Token=...&Format=Json&GardenId=12.
		StringBuilder url = new StringBuilder(ServerContents.Root_WebService).append("?Method=").append(method)
				.append("&Token=").append(encode(token)).append("&Format=Json");
		// Pairs are read two at a time, so an odd count throws ArrayIndexOutOfBoundsException.
		// Names are appended raw and only values are encoded.
		for (int i = 0; i < pairs.length; i += 2) {
			url.append('&').append(pairs[i]).append('=').append(encode(pairs[i + 1]));
		}
		// Everything travels in the URL; the empty list makes the post carry no form fields.
		return GetServerData.postSynDataString(url.toString(), new ArrayList<NameValuePair>());
	}

	/** The token of the logged-in user (BBC.User.GetToken), kept in the application; "" when none. */
	private static String token() {
		// Reading the user's login name here throws if no user is logged in, before any request is
		// sent.
		MyApplication app = application != null ? application : MyApplication.getInstanceMyApp();
		String reply = GetServerData.postSynDataString(ServerContents.Root_WebService + "?Method=BBC.User.GetToken&Uname="
				+ encode(app.getUser_2().getLoginInfo().getUserName()) + "&Format=Json", new ArrayList<NameValuePair>());
		// A null or unparsable reply, or one with Success false, leaves the stored token as it
		// was, and that earlier value is returned.
		try {
			JSONObject o = new JSONObject(reply);
			if (o.getBoolean("Success")) {
				app.setToken(o.getJSONObject("Data").getString("Token"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return app.getToken();
	}

	/**
	 * Null is encoded as the empty string, so a missing value still produces "Name=" in the query.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
