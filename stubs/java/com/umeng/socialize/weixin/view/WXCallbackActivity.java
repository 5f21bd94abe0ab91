// Stand-in for Umeng social sharing (com.umeng.socialize). There is no share service here.
// WeChat calls back into this activity; with no WeChat here there is nothing to handle, so it closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
