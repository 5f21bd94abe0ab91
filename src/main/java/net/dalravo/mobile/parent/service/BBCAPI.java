/*
 * Wraps the server's HTTP photo and album endpoints for the parent side and turns each JSON
 * response into a bean. GetAllPhotoDataList, AddNewChildAlbum and GetPhotoByAlbumid send through
 * execute, which runs configure (timeouts, content type, credentials) and then requires status 200
 * before the body is parsed by fromJsonWithObj. The album-listing and photo delete, move and copy
 * methods build a GET and parse its body directly with the shared jacksons mapper. Every request
 * is a GET whose parameters are URL-encoded into the query string.
 */
package net.dalravo.mobile.parent.service;

import android.content.Context;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.IOException;
import java.io.Reader;

import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.api.Jacksons_;
import net.dalravo.mobile.api.UserAgentProvider;
import net.dalravo.mobile.parent.bean.ChildAlbumData;
import net.dalravo.mobile.parent.bean.DeletePhotoData;
import net.dalravo.mobile.parent.bean.PhotoListData;
import net.dalravo.mobile.ui.bean.GetAllPhotoData;
import net.dalravo.mobile.ui.bean.UserAlbumData;

import org.json.JSONException;

public class BBCAPI {
	/**
	 * Connect and read timeout in milliseconds, so 30000 means 30 seconds, applied by configure
	 * only to requests that pass through execute.
	 */
	private static final int TIMEOUT = 30000;
	
	/**
	 * Mapper fetched once in the constructor from the given context; every method here parses
	 * responses through it.
	 */
	Jacksons jacksons;
	private UserAgentProvider userAgentProvider;
	
	public BBCAPI(Context context) {
		this.jacksons = Jacksons_.getInstance_(context);
	}

	/**
	 * Execute given request and return its response
	 * 
	 * @param request
	 * @return response
	 * @throws IOException
	 */
	protected HttpRequest execute(HttpRequest request) throws IOException {
		// ok() sends the request and is true only for status 200, so configure has to run first:
		// timeouts cannot affect a connection that is already open. Any other status, such as 404,
		// becomes an IOException carrying that code.
		if (configure(request).ok())
			return request;
		else
			throw new IOException("Unexpected response code: " + request.code());
	}

	private HttpRequest configure(HttpRequest request) {
		request.connectTimeout(TIMEOUT).readTimeout(TIMEOUT);
		// Every request built in this class is a GET, so this header is never added for the shown
		// calls.
		if (isPostOrPut(request))
			request.contentType("application/json");
		return addCredentialsTo(request);
	}

	private boolean isPostOrPut(HttpRequest request) {
		return request.getConnection().getRequestMethod().equals("POST")
				|| request.getConnection().getRequestMethod().equals("PUT");
	}

	/**
	 * Returns the request unchanged; it is the last step of configure, and its result is what
	 * execute checks.
	 */
	private HttpRequest addCredentialsTo(HttpRequest request) {
		return request;
	}

	/**
	 * Parses the whole body into destinationClass, with an unchecked cast to V. A parse error is
	 * printed to stderr and rethrown wrapped in Jacksons.JsonException. The finally block closes
	 * the reader whether parsing succeeded or failed.
	 */
	private <V> V fromJsonWithObj(HttpRequest request, Class<V> destinationClass) throws IOException {
		Reader reader = request.bufferedReader();
		try {
			Object obj = jacksons.getObjectFromReader(reader, destinationClass);
			return (V) obj;
		} catch (Exception e) {
			System.err.print(e);
			throw new Jacksons.JsonException(e);
		} finally {
			reader.close();
		}
	}
	
	
	/**
	 * 获取所有的图片
	 */
	public GetAllPhotoData GetAllPhotoDataList(int personid,String classid,int pagesize,int page) throws IOException,JSONException {
		
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE
					+ "/GetAllPhotos",
					true, "personid", personid,"classid",classid,"pagesize",pagesize,
					"page", page));
			GetAllPhotoData list = fromJsonWithObj(request, GetAllPhotoData.class);
			// A missing body or any nonzero error code gives null rather than an exception, so
			// callers must check for null.
			if(list == null|| list.getErrorCode() != 0){
				return null;
			}else{
				return list;
			}
		} catch (HttpRequest.HttpRequestException exception) {
			// HttpRequest wraps I/O failures in its unchecked HttpRequestException; getCause()
			// returns the underlying IOException, which matches this method's throws clause.
			throw exception.getCause();
		}
	}
	
	/**
	 * 
	 * @Title: getChildAlbums 
	 * @Description: 获取所有相册的封面，作者信息，孩子id和名字
	 * @param @param currpage 当前页面
	 * @param @param limit 每页显示的内容数量，
	 * @param @param personid  传入当前孩子id
	 * @param @return
	 * @return ChildAlbumData
	 * @throws
	 */
	public ChildAlbumData getChildAlbums(int currpage, int limit,int personid,String classid) throws Exception{

		
		// This request skips execute, so the library's default timeouts apply and the status code
		// is not checked before the body is read.
		HttpRequest httpget = HttpRequest.get(Constants.Http.URL_BASE + "/GetUserAlbumByParent",true, "personid", personid,"classid",classid,"page", currpage ,"pagesize",limit);
		try {
			ChildAlbumData ua = jacksons.getObjectFromReader(httpget.bufferedReader(), ChildAlbumData.class);
			return ua;
		} catch (Exception e) {
			// Network and parse failures alike are replaced by a bare Exception that has no
			// message or cause.
			throw new Exception();//服务器数据格式有误
		}
		
	}
	
	public DeletePhotoData deletePhoto(String filekey,int personid) throws Exception {
		// filekey is sent as the photoids parameter, and the parsed result is returned without any
		// error-code check.
		HttpRequest httpget = HttpRequest.get(Constants.Http.URL_BASE
				+ "/DeleteAlbumPhotos",
				true, "photoids",  filekey,"personid",personid);
		try {
			DeletePhotoData data = jacksons.getObjectFromReader(
					httpget.bufferedReader(), DeletePhotoData.class);
			return data;
		} catch (Exception e) {
			throw new Exception();// 服务器数据格式有误
		}

	}
	

	
	public DeletePhotoData movePhoto(String fuids,int toalbumid,int personid) throws Exception {
		// Uses the same request-and-parse pattern and the same result bean as deletePhoto; any
		// failure surfaces as a plain Exception.
		HttpRequest httpget = HttpRequest.get(Constants.Http.URL_BASE
				+ "/MovePhotoToAblum",
				true, "fuids", fuids,"toalbumid",toalbumid,"personid",personid);
		try {
			DeletePhotoData data = jacksons.getObjectFromReader(
					httpget.bufferedReader(), DeletePhotoData.class);
			return data;
		} catch (Exception e) {
			throw new Exception();// 服务器数据格式有误
		}

	}
	
	public DeletePhotoData copePhoto(String fuids,int toalbumid,int operid) throws Exception {
		// Unlike movePhoto, this sends operid instead of personid.
		HttpRequest httpget = HttpRequest.get(Constants.Http.URL_BASE
				+ "/CopyPhotoToAblum",
				true, "fuids", fuids,"toalbumid",toalbumid,"operid",operid);
		try {
			DeletePhotoData data = jacksons.getObjectFromReader(
					httpget.bufferedReader(), DeletePhotoData.class);
			return data;
		} catch (Exception e) {
			throw new Exception();// 服务器数据格式有误
		}

	}
	/**
	 * 
	 * @Title: getChildAlbumstest 
	 * @Description: 获取所有相册的封面，作者信息，孩子id和名字
	 * @param @param currpage 当前页面
	 * @param @param limit 每页显示的内容数量，
	 * @param @param personid  传入当前孩子id
	 * @param @return
	 * @return ChildAlbumData
	 * @throws
	 */
	public ChildAlbumData getChildAlbumstest(int currpage, int limit,int personid,int classid) throws Exception{

		
		// Calls the same endpoint as getChildAlbums, but classid is an int here and a memberid
		// parameter is added.
		HttpRequest httpget = HttpRequest.get(Constants.Http.URL_BASE + "/GetUserAlbumByParent",true, "personid", personid,"classid",classid,"memberid","","page", currpage ,"pagesize",limit);
		try {
			ChildAlbumData ua = jacksons.getObjectFromReader(httpget.bufferedReader(), ChildAlbumData.class);
			return ua;
		} catch (Exception e) {
			throw new Exception();//服务器数据格式有误
		}
		
	}
	/**
	 * 
	 * @Title: AddNewChildAlbum 
	 * @Description: 新建孩子相册，请求失败时返回0，否则返回1（不检查返回的错误码）
	 * @throws
	 */
	public int AddNewChildAlbum(String childid,String childname,String des) throws IOException {
		// Only the catch lowers this value, and the parsed album data is discarded. A non-200
		// status leaves as the IOException from execute instead of returning 0.
		int result = 1;
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE
					+ "/AddUserAlbum",
					true, "personid", childid,"sname",childname,"sdesc",des));
			fromJsonWithObj(request, UserAlbumData.class);
		} catch (HttpRequest.HttpRequestException exception) {
			result = 0;
		}
		return result;
	}	
	
	public PhotoListData GetPhotoByAlbumid(int albumid,int page,int pagesize) throws IOException {
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE
					+ "/GetAlbumPhotos",
					true, "albumid", albumid,"page",page,"pagesize",pagesize));
			PhotoListData list = fromJsonWithObj(request, PhotoListData.class);
			// errorCode is read directly as a field, whereas GetAllPhotoDataList goes through a
			// getter.
			if(list == null|| list.errorCode != 0){
				return null;
			}else{
				return list;
			}
		} catch (HttpRequest.HttpRequestException exception) {
			// Rethrown unchanged, so unlike GetAllPhotoDataList the caller receives the unchecked
			// HttpRequestException rather than its IOException cause.
			throw exception;
		}

	}	
	
}
