/*
 * Sends every link a page follows back into the same WebView, and returning true tells it the
 * client has handled that navigation itself.
 */
package net.dalravo.mobile;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of a page inside the WebView that shows it instead of handing them to a browser.
 */
public class SampleWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
