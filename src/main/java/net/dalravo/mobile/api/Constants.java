/*
 * Holds shared constants that are read statically and never instantiated. The top level has fixed
 * web page and update addresses and an app key. The nested Http class has the service base
 * addresses, request field names, a JSON content type, pagination sizes and one further string.
 */
package net.dalravo.mobile.api;

import net.dalravo.mobile.content.ServerContents;

public class Constants {
	public static final String AgreementURL = "http://sgapublic.school-cloud.example/parent.html";//用户使用协议
	public static final String IntegralRuleURL = "http://sysadmin.school-cloud.example/getpassword/MobileRecoverPassword.aspx";//积分规则
	public static final String TEACHER_APP_KEY = "TEACHER_APP_KEY_PLACEHOLDER";
	public static final String FindSecret = "http://sysadmin.school-cloud.example/getpassword/MobileRecoverPassword.aspx";//找回密码
	public static final String PreschoolEducationLife = "http://sysadmin.school-cloud.example/getpassword/MobileRecoverPassword.aspx";
	/**
	 * The address ends with a version= parameter, so the caller's current version string must be
	 * appended before the request.
	 */
	public static final String UPDATE_URL = "http://api.school-cloud.example/photo.asmx/GetAppVersion?appid=223&version=";//新版本更新
	public static class Http {

		/**
		 * These base addresses are public non-final statics, so any code may reassign them, and
		 * later readers see the new value.
		 */
		public static String URL_TEST = "http://192.168.1.232:800/apitest.aspx/";
		public static String URL_BASE =  "http://api.school-cloud.example/photo.asmx/";

		/**
		 * This string is built once, when Http is initialized, from
		 * ServerContents.Root_WebService. It ends with Method=, so a method name must be appended
		 * for each call.
		 */
		public static String URL_BBCAPI_BASE = ServerContents.Root_WebService + "?Format=Json&Auth=AUTH_PLACEHOLDER&AppKey=APP_KEY_PLACEHOLDER&Method=";

		public static String Url_SelfService = "http://prodorder.school-cloud.example:58081/order-api/";
		public static String Url_SelfService_new = "http://192.168.1.232:8091/";
		public static String Url_Formal_SelfService = "http://prodorder.school-cloud.example:58081/order-api/";
		public static String Url_Test_SelfService = "http://203.0.113.10:48086/order-api/";
		public static String Url_Web_Content = "http://publisher.school-cloud.example/v1/";


		public static final String PASSWORD = "password";
		public static final String USERNAME = "username";
		public static final String SESSION_TOKEN = "sessionToken";
		public static final String CONTENT_TYPE_JSON = "application/json";


		public static final int DEFAULT_PAGE = 1; //分页 默认值
		public static final int PAGE_SIZE = 10;	//分页 默认查询值
		public static final int Home_PAGE_SIZE = 3;	//首页的 默认 限制数量
		public static final int Garden_Recipe_PAGE_SIZE = 10;//食谱的分页数量
		public static final int album_photo_pagesize = 5;//相册版块下图片家长端pagesie的数量

		public static String aliDesEncode = "DES_KEY_PLACEHOLDER";
	}

}
