/*
 * Shows the points rules by loading one fixed address into the layout's WebView once the
 * fragment's activity is created.
 */
package net.dalravo.mobile.myself;

import android.os.Bundle;
import android.webkit.WebView;

import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import net.obdevex.parent.R;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.ui.BaseFragment;

/** 积分规则: the rules page of Constants.IntegralRuleURL. */
@EFragment(R.layout.layout_integralrule)
public class IntegralRuleFragment extends BaseFragment {

	@ViewById(R.id.webview_integralrule)
	protected WebView webView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The annotation-generated subclass binds webView when the view is created, so it is set
		// by the time this runs.
		webView.loadUrl(Constants.IntegralRuleURL);
	}
}
