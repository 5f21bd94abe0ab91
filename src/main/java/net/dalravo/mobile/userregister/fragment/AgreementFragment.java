/*
 * Loads the service terms page into the fragment's web view once its views are bound.
 */
package net.dalravo.mobile.userregister.fragment;

import android.webkit.WebView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import net.obdevex.parent.R;
import net.dalravo.mobile.SampleWebViewClient;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.ui.BaseFragment;

/**
 * Shows the service terms page (Constants.AgreementURL); links open in the same view.
 */
@EFragment(R.layout.layout_agreement)
public class AgreementFragment extends BaseFragment {

	@ViewById(R.id.webview_agreement)
	protected WebView webView;

	/**
	 * Runs after view injection, so webView is already set. The client is installed before loadUrl
	 * so that the first page and its links both go through it.
	 */
	@AfterViews
	protected void loadAgreement() {
		webView.setWebViewClient(new SampleWebViewClient());
		webView.loadUrl(Constants.AgreementURL);
	}
}
