/*
 * Asks the server to apply a points action for the current parent and returns the resulting
 * PointRuleBean. OperPoint builds a GET request with query parameters, and execute configures
 * timeouts and the content type before checking the response status. fromJsonWithObj then parses
 * the body with Jacksons. Every failure along this path, including HTTP errors and parse errors,
 * ends with OperPoint returning null.
 */
package net.dalravo.mobile.myself;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.IOException;
import java.io.Reader;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.ui.bean.PointRuleBean;

public class IntegralUtil {
	protected MyApplication myApplication;
	/**
	 * In milliseconds; used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 30000;

	public IntegralUtil(MyApplication myApplication) {
		super();
		this.myApplication = myApplication;
	}

	private <V> V fromJsonWithObj(HttpRequest request, Class<V> type)
			throws IOException {
		Reader reader = request.bufferedReader();
		V result;
		try {
			// A parse failure is printed and rethrown as JsonException. The finally block closes
			// the reader whether parsing succeeds or fails.
			result = (V) new Jacksons().getObjectFromReader(reader, type);
		} catch (Exception e) {
			System.err.print(e);
			throw new Jacksons.JsonException(e);
		} finally {
			reader.close();
		}
		return result;
	}

	protected HttpRequest execute(final HttpRequest request) throws IOException {
		// configure must run before ok(), because checking the status sends the request and
		// timeouts set afterwards would have no effect.
		configure(request);
		if (!request.ok()) {
			throw new IOException("Unexpected response code: " + request.code());
		}
		return request;
	}

	private HttpRequest configure(final HttpRequest request) {
		request.connectTimeout(TIMEOUT).readTimeout(TIMEOUT);
		// Only POST and PUT get a JSON content type, so the GET built by OperPoint is sent without
		// one.
		if (isPostOrPut(request)) {
			request.contentType("application/json");
		}
		return addCredentialsTo(request);
	}

	private boolean isPostOrPut(HttpRequest request) {
		return request.getConnection().getRequestMethod().equals("POST")
				|| request.getConnection().getRequestMethod().equals("PUT");
	}

	/**
	 * Returns the request unchanged; no credentials are added.
	 */
	private HttpRequest addCredentialsTo(final HttpRequest request) {
		return request;
	}

	/**
	 * 抓取服务端的积分信息
	 * 
	 * @param gardenid
	 *            园所ID
	 * @param actionType
	 *            动作类型
	 * @return info 积分对象
	 * @throws IOException
	 *             异常的状态
	 */
	public PointRuleBean OperPoint(final int gardenid, int actionType)
			throws IOException {
		String url = Constants.Http.URL_BASE + "OperPoint";
		try {
			// The true flag makes HttpRequest URL-encode the name/value pairs as query parameters.
			// personid and uname come from the cached parent details, and from and usertype are
			// fixed at 1 and 2.
			HttpRequest request = execute(HttpRequest.get(url, true, "gardenid", gardenid,
					"personid", myApplication.getParentsDetailedlistData()
							.getData().getId(), "uname", myApplication
							.getParentsDetailedlistData().getData().getName(),
					"actionType", actionType, "from", 1, "usertype", 2));
			PointRuleBean info = fromJsonWithObj(request, PointRuleBean.class);
			// A bean is returned only when ErrorCode is 0. A non-zero code or a null bean falls
			// through to null, and exceptions are caught and printed, so callers see null rather
			// than the declared IOException.
			if (info != null && info.ErrorCode == 0) {
				return info;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
