/*
 * Subclasses WXCallbackActivity with no changes, so it behaves exactly like that library activity.
 */
package net.obdevex.parent.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
