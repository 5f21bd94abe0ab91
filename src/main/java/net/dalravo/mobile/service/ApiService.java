/*
 * Builds requests for a remote web service by putting together an endpoint URL and a list of form
 * name-value pairs for each call. Most methods hand the URL, the pairs, the caller's Handler and a
 * request code to GetAliServiceData.postAsynData, and the request code lets one Handler tell
 * replies apart. Four methods (getNewPMS, getNewAnnouncement, GetLastNewRecipe, getNewShare)
 * instead call GetServerData.postSynDataString and return its result: the response body, or null
 * when the post fails or the status is not 200. The four methods on ServerContents.Root_WebService
 * carry their parameters in the query string. The methods on Http.URL_BASE append an endpoint name
 * and send their parameters as pairs, and getNotifications uses Http.Url_Web_Content. No state is
 * shared, because each method builds its own URL and pair list.
 */
package net.dalravo.mobile.service;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import net.dalravo.mobile.api.Constants.Http;
import net.dalravo.mobile.content.ServerContents;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiService {
	
	private static String ApiService = "ApiService";
	/**
	 * Every parameter goes into the query string and none into the pairs. For Uname "abc" the path
	 * becomes Root_WebService + "?Method=BBC.User.GetToken&Uname=abc&Format=Json".
	 */
	public static void getToken(String Uname,Handler mHandler,int request){
		String path = ServerContents.Root_WebService+"?";
		path+="Method=BBC.User.GetToken";
		path+="&Uname="+Uname;
		path+="&Format=Json";
		
		// The list stays empty but is still passed, because the call always takes a pair list; the
		// parameters travel in the path built above.
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		GetAliServiceData.postAsynData(path, pair, mHandler,request);
	}
	
	/**
	 * Same shape as getToken, with the Token placed in the query string and the Method set to
	 * BBC.History.GetTemplate.
	 */
	public static void getTemplateId(String Token,Handler mHandler,int request){
		String path = ServerContents.Root_WebService+"?";
		path+="Method=BBC.History.GetTemplate";
		path+="&Token="+Token;
		path+="&Format=Json";
		
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		GetAliServiceData.postAsynData(path, pair, mHandler,request);
		
	}
	
	/**
	 * Builds the same path as getToken, character for character, so both calls send the same
	 * request for the same name.
	 */
	public static void getBBCAPIToken(String uname,Handler mHandler, int request){
		String path = ServerContents.Root_WebService+"?";
		path+="Method=BBC.User.GetToken";
		path+="&Uname="+uname;
		path+="&Format=Json";
		
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		GetAliServiceData.postAsynData(path, pair, mHandler,request);
	}
	
	/**
	 * Appkey and Appcode are fixed literals in the query string; only the Token comes from the
	 * caller, and it is appended last.
	 */
	public static void getBBCPhoto(String Token,Handler mHandler, int request){
		String path = ServerContents.Root_WebService+"?";
		path+="Method=BBC.ClassTopic.GetImages";
		path+="&Appkey=SGA_APPKEY";
		path+="&Appcode=SGA";
		path+="&Format=Json";
		path+="&Token="+Token;
		
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		GetAliServiceData.postAsynData(path, pair, mHandler, request);
	}
	
	/**
	 * 取当前学期
	 */
	public static void getTermSession(String gardenid,Handler mHandler, int request){
		// From here on the endpoint name is appended directly to Http.URL_BASE, with no "?", and
		// the arguments go into the pair list instead of the URL.
		String url = Http.URL_BASE+"GetYearSession";
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("gid",gardenid));
		GetAliServiceData.postAsynData(url, pair, mHandler, request);
	}

	public static void GetTeacherNoticesByGardenID(String gardenID,String classId, int pagesize,int pageindex,Handler mHandler,int request){
		String url = Http.URL_BASE+"GetTeacherNoticesByGardenIDNew";
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("gardenID",gardenID));
		pair.add(new BasicNameValuePair("classId",classId));
		// Paging values are ints turned into strings by concatenation, so pagesize 20 and
		// pageindex 1 are sent as "20" and "1".
		pair.add(new BasicNameValuePair("pagesize",pagesize+""));
		pair.add(new BasicNameValuePair("pageindex",pageindex+""));
		GetAliServiceData.postAsynData(url, pair, mHandler, request);
	}
	
	
	public static void GetNoticeListByReceiver(String personid,int pagesize,int pageindex,Handler mHandler,int request){
		String url = Http.URL_BASE+"GetNoticeListByReceiver";
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("personid",personid));
		pair.add(new BasicNameValuePair("pagesize",pagesize+""));
		pair.add(new BasicNameValuePair("pageindex",pageindex+""));
		GetAliServiceData.postAsynData(url, pair, mHandler, request);
	}
	
	
	public static void GetAllNoticeListByReceiver(String personid,int pagesize,int pageindex,Handler mHandler,int request){
		String url = Http.URL_BASE+"GetAllNoticeListByReceiver";
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("personid",personid));
		pair.add(new BasicNameValuePair("pagesize",pagesize+""));
		pair.add(new BasicNameValuePair("pageindex",pageindex+""));
		GetAliServiceData.postAsynData(url, pair, mHandler, request);
	}
	
	/**
	 * Unlike the notice list calls, personid arrives here as an int and is converted to text the
	 * same way, so 42 is sent as "42".
	 */
	public static void UpdateNoticeReceiver(int personid,int noticeid,int status,Handler mHandler,int request){
		String url = Http.URL_BASE+"UpdateNoticeReceiver";
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("personid",personid+""));
		pair.add(new BasicNameValuePair("noticeid",noticeid+""));
		pair.add(new BasicNameValuePair("status",status+""));
		GetAliServiceData.postAsynData(url, pair, mHandler, request);
	}
	
	public static void GetMessagerDetail(String messagerid,Handler mHandler,int request){
		String url = Http.URL_BASE+"GetUserInfo";
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("uid",messagerid));
		// utype is always sent as "1"; only uid varies with the argument.
		pair.add(new BasicNameValuePair("utype","1"));
		GetAliServiceData.postAsynData(url, pair, mHandler, request);
	}
	
	/**
	 *查询发件夹数据 
	 */
	public static void GetNoticeListBySender(String personid,int pagesize,int pageindex,Handler mHandler,int request){
		String url = Http.URL_BASE+"GetNoticeListBySend";
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("personid",personid));
		pair.add(new BasicNameValuePair("pagesize",pagesize+""));
		pair.add(new BasicNameValuePair("pageindex",pageindex+""));
		GetAliServiceData.postAsynData(url, pair, mHandler, request);
	}
	
	/**
	 * 删除已发送的消息
	 *  personid, notice_id, gid, 
	 */
	public static void DeleteNotice(String personid,String notice_id,String gid, int iskindergarten,Handler mHandler,int request){
		// iskindergarten is an int converted to text, while personid, notice_id and gid are passed
		// through as given.
		String url = Http.URL_BASE+"DeleteNotice";
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("personid",personid));
		pair.add(new BasicNameValuePair("notice_id",notice_id));
		pair.add(new BasicNameValuePair("gid",gid));
		pair.add(new BasicNameValuePair("iskindergarten",iskindergarten+""));
		GetAliServiceData.postAsynData(url, pair, mHandler, request);
	}
	
	/**
	 * 班级结构信息
	 */
	public static void GetGradeStruct(Handler mHandler,int request){
		String url = Http.URL_BASE+"GetGradeStruct";
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		// No parameters are sent, so the pair list is empty.
		GetAliServiceData.postAsynData(url, pair, mHandler, request);
	}
	
	/**
	 * 班级列表
	 */
	public static void GetClassListByGid(String gid,Handler mHandler,int request){
		String url = Http.URL_BASE+"GetClassListByGid";
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("gid",gid));
		GetAliServiceData.postAsynData(url, pair, mHandler, request);
	}
	
	/**
	 * 保健信息/保健食谱/发布通知/班级调查
	 * SendId, Title, Content, String SendSign, String GardenId,
	 * String Range, String SendObjects, String ImageList
	 */
	public static void SendImagesNotice(String SendId, String Title, String Content, 
			String SendSign, String GardenId,
			String Range, String SendObjects, String ImageList,Handler mHandler,int request){
		// The eight text fields are passed through unchanged in the order shown; any joining of
		// SendObjects or ImageList into one string has to happen before this call.
		String url = Http.URL_BASE+"SendImagesNotice";
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("SendId",SendId));
		pair.add(new BasicNameValuePair("Title",Title));
		pair.add(new BasicNameValuePair("Content",Content));
		pair.add(new BasicNameValuePair("SendSign",SendSign));
		pair.add(new BasicNameValuePair("GardenId",GardenId));
		pair.add(new BasicNameValuePair("Range",Range));
		pair.add(new BasicNameValuePair("SendObjects",SendObjects));
		pair.add(new BasicNameValuePair("ImageList",ImageList));
		GetAliServiceData.postAsynData(url, pair, mHandler, request);
	}
	
	public static void AddPushQueue(String tags, String sendid, String content, int type, int jpush,
			Handler mHandler,int request){
		String url = Http.URL_BASE+"AddPushQueue";
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("tags",tags));
		pair.add(new BasicNameValuePair("sendid",sendid));
		// title and appkey are always sent as empty strings, so only tags, sendid, content, type
		// and jpush vary between calls.
		pair.add(new BasicNameValuePair("title",""));
		pair.add(new BasicNameValuePair("content",content));
		pair.add(new BasicNameValuePair("type",type+""));
		pair.add(new BasicNameValuePair("jpush",jpush+""));
		pair.add(new BasicNameValuePair("appkey",""));
		GetAliServiceData.postAsynData(url, pair, mHandler, request);
	}
	
	public static void AddOrEditRecipe(String recipeId,String personid,String weekday,String Title,String summary,
			String gardenId,String iskindergarten,String imgAddList,String imgDelList,
			Handler mHandler,int request){
		// Nine text fields are sent as given, with iskindergarten passed as a string here although
		// DeleteNotice takes it as an int.
		String url = Http.URL_BASE+"AddOrEditRecipe";
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("recipeId",recipeId));
		pair.add(new BasicNameValuePair("personid",personid));
		pair.add(new BasicNameValuePair("weekday",weekday));
		pair.add(new BasicNameValuePair("Title",Title));
		pair.add(new BasicNameValuePair("summary",summary));
		pair.add(new BasicNameValuePair("gardenId",gardenId));
		pair.add(new BasicNameValuePair("iskindergarten",iskindergarten));
		pair.add(new BasicNameValuePair("imgAddList",imgAddList));
		pair.add(new BasicNameValuePair("imgDelList",imgDelList));
		GetAliServiceData.postAsynData(url, pair, mHandler, request);
	}
	
	public static void DeleteRecipe(String personid,String recipeid,String iskg,Handler mHandler,int request){
		String url = Http.URL_BASE+"DeleteRecipe";
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("personid",personid));
		pair.add(new BasicNameValuePair("recipeid",recipeid));
		pair.add(new BasicNameValuePair("iskg",iskg));
		GetAliServiceData.postAsynData(url, pair, mHandler, request);
	}
	
	/**
	 * 同步获取最新消息
	 * @param userid
	 */
	public static String getNewPMS(String userid,String stime){
		String url = Http.URL_BASE+"GetNewMessageList";
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("userid",userid));
		pair.add(new BasicNameValuePair("stime",stime));	
		// usertype is fixed at "8" for every call; only userid and stime come from the caller.
		pair.add(new BasicNameValuePair("usertype","8"));	
		// Runs on the calling thread and blocks until postSynDataString returns, so it cannot be
		// called from the Android main thread.
		return GetServerData.postSynDataString(url, pair);
	}
	
	/**
	 * 同步获取最新公告信息
	 * @param userid
	 */
	public static String getNewAnnouncement(String userid,String stime){
		String url = Http.URL_BASE+"GetTopNewNoticeByPersonID";
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		// The caller's userid is sent under the key personid.
		pair.add(new BasicNameValuePair("personid",userid));
		pair.add(new BasicNameValuePair("stime",stime));
		return GetServerData.postSynDataString(url, pair);
	}
	/**
	 * 同步获取最新菜谱信息
	 * @param gardenid
	 */
	public static String GetLastNewRecipe(String gardenid,String stime){
		String url = Http.URL_BASE+"GetLastNewRecipe";
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("gardenid",gardenid));
		pair.add(new BasicNameValuePair("stime",stime));
		// Returns the raw body, or null if the post fails or the status is not 200; any parsing is
		// left to the caller.
		return GetServerData.postSynDataString(url, pair);
	}
	/**
	 * 同步获取最新分享信息
	 * @param memberid
	 */
	public static String getNewShare(String memberid,String stime){
		String url = Http.URL_BASE+"GetNewDynamicNews";
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("memberid",memberid));
		pair.add(new BasicNameValuePair("stime",stime));
		return GetServerData.postSynDataString(url, pair);
	}
	/**
	 * 获取首页通知
	 * @param limit
	 * @param page
	 * @param orderBy
	 * @param ascending
	 * @param method
	 * @param mHandler
	 * @param request
	 */
	public static void getNotifications(int limit,int page,String orderBy,boolean ascending,String method,
			Handler mHandler,int request){
		// method is the endpoint name chosen by the caller and the URL ends in "?", while limit,
		// page, orderBy and ascending go in the pair list. ascending is sent as "true" or "false".
		String url = Http.Url_Web_Content+method+"?";
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("limit",limit+""));
		pair.add(new BasicNameValuePair("page",page+""));
		pair.add(new BasicNameValuePair("orderBy",orderBy));
		pair.add(new BasicNameValuePair("ascending",ascending+""));
		GetAliServiceData.postAsynData(url, pair, mHandler, request);
	}
}
