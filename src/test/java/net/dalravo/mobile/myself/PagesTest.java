/*
 * Opens each static page and checks that its title text appears in the action bar. After the loop
 * the last page built, the points rule page, must have loaded Constants.IntegralRuleURL into its
 * web view. A separate rule page must finish when its back button is pressed.
 */
package net.dalravo.mobile.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.obdevex.parent.R;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.parent.album.Screens;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	@Test
	public void theStaticPagesOpenWithTheirTitles() throws Exception {
		Object[][] pages = { { MydynamicsFragmentActivity_.class, "我的动态" }, { MyRankPrivilegeFragmentActivity_.class, "帐号等级及特权" },
				{ ChildrenSchoolFragmentActivity_.class, "就读幼儿园" },
				{ ChildrenTemperatureMeasurementFragmentActivity_.class, "测温豆" }, { IntegralRuleFragmentActivity_.class, "积分规则" } };
		// Kept after the loop so the web view check reads the last entry, so the points rule page
		// must stay last in the array.
		Activity page = null;
		for (Object[] p : pages) {
			page = Robolectric.buildActivity(((Class<?>) p[0]).asSubclass(Activity.class)).setup().get();
			// A non-null result from Screens.find means the title text was found inside the action
			// bar.
			assertNotNull(Screens.find(page.findViewById(R.id.action_bar), (String) p[1]));
		}
		assertEquals(Constants.IntegralRuleURL, shadowOf((WebView) page.findViewById(R.id.webview_integralrule)).getLastLoadedUrl());

		Activity rules = Robolectric.buildActivity(PointRuleActivity.class).setup().get();
		rules.findViewById(R.id.back_btn).performClick();
		assertTrue(rules.isFinishing());
	}
}
