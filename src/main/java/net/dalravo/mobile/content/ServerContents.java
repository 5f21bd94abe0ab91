/*
 * Holds the backend base addresses as constants grouped by service: accounts and router, photo
 * book templates, published content, shop and growth records. Callers build requests by string
 * concatenation, so each constant's last character decides what may follow it. These are
 * compile-time constants, so Java inlines them into calling classes, and a change needs those
 * callers rebuilt.
 */
package net.dalravo.mobile.content;

/**
 * Base addresses of the backend services. Constants that end in "?" take a query appended
 * straight after them, those that end in "/" take a path, the others are resources that callers
 * extend with "/..." or "?...".
 */
public class ServerContents {

	/** Account service: signed form POSTs whose "Method" is Sga.PublicUser.*. */
	public static final String URL_NEW = "http://sgapublic.school-cloud.example/api.ashx";
	/** Service whose "Method" query parameter is BBC.*. */
	public static final String Root_WebService = "http://bbcapi.school-cloud.example/router.ashx";
	/** Page shown when an account's service is not opened. */
	public static final String URL_NotOPenService = "http://sgapublic.school-cloud.example/notopen.html";

	/** Photo book templates: "pages?tmplId=", "templates/invoke/book?...". */
	public static final String URL_TEMPLATE = "http://parent.album.schoolapp.example/v1/";
	/**
	 * Template list; the query string follows directly after "?".
	 */
	public static final String URL_PHOTO_THEME = "http://parent.album.schoolapp.example/v1/templates?";
	public static final String URL_PHOTO_PAGE = "http://parent.album.schoolapp.example/v1/pages?";
	public static final String URL_PHOTO_PARENTTHEME = "http://parent.album.schoolapp.example/v1/parenttemplates?";
	/**
	 * invoke/clone and invoke/upload are actions on the parent template resource, each taking its
	 * own query after "?".
	 */
	public static final String URL_PHOTO_PARENT_CLONE = "http://parent.album.schoolapp.example/v1/parenttemplates/invoke/clone?";
	public static final String URL_PHOTO_PARENT_UPLOAD = "http://parent.album.schoolapp.example/v1/parenttemplates/invoke/upload?";
	/**
	 * Parent pages and shapes are queried with parameters appended straight after "?".
	 */
	public static final String URL_PHOTO_PARENT_PAGE = "http://parent.album.schoolapp.example/v1/parentpages?";
	public static final String URL_PHOTO_PARENT_ELEMENT = "http://parent.album.schoolapp.example/v1/parentshapes?";
	/**
	 * Same resource as URL_PHOTO_PARENT_ELEMENT without the trailing "?", so callers append a path
	 * or nothing.
	 */
	public static final String URL_PHOTO_PARENT_POST = "http://parent.album.schoolapp.example/v1/parentshapes";
	/** Time memory albums of a parent: "parentId=..&page=..&limit=..". */
	public static final String URL_MODULE = "http://parent.album.schoolapp.example/v1/parentmodules?";

	/** Published news, advertisements, questions and answers. */
	public static final String URL_FIND = "http://publisher.schoolapp.example/v1/news?";
	/**
	 * Advertisement queries are appended straight after "?".
	 */
	public static final String URL_ADVERTISMENT = "http://publisher.schoolapp.example/v1/advertisements?";
	/**
	 * The question and answer resources end with no separator, so each caller adds its own "/" or
	 * "?".
	 */
	public static final String URL_QUESTION = "http://publisher.schoolapp.example/v1/questions";
	public static final String URL_ANSWER = "http://publisher.schoolapp.example/v1/answers";

	/** Shop: "api/product", "api/orders/create". */
	public static final String URL_PRO = "http://prodorder.school-cloud.example:58081/";
	/** Growth record pages: "/produce/app.html?token=...". */
	public static final String DANGAN_35_URLString = "http://dangan.school-cloud.example";
}
