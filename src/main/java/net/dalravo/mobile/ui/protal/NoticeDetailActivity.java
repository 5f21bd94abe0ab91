/*
 * Shows one notice's title, signer, time and content from the launching intent, and asks the
 * server to mark it read when it is still unread and a child is signed in.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.ui.bean.NoticeInfo;

/**
 * 通知详情: the notice in extra key_serializable. Opening an unread one marks it read for the
 * child on the server (UpdateNoticeReceiver).
 */
public class NoticeDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_detail);
		ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setTitle("通知详情");
		actionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
		// The intent must carry a NoticeInfo under this key; without one the lines below throw on
		// null.
		NoticeInfo notice = (NoticeInfo) getIntent().getSerializableExtra("key_serializable");
		((TextView) findViewById(R.id.notice_detail_title)).setText(notice.getNotice_Title());
		((TextView) findViewById(R.id.notice_detail_sign)).setText("发布：" + notice.getNotice_SendSign()
				+ "  " + notice.getNotice_CreateTime());
		((TextView) findViewById(R.id.notice_detail_content)).setText(notice.getNotice_Content());
		// Without a signed-in child the notice is shown but no read status is sent.
		String childId = ((MyApplication) getApplication()).getIDOfChild();
		// Only status 0 triggers the update, so reopening a read notice sends nothing; the child
		// id must be numeric for parseInt.
		if (notice.getNotice_ReadStatus() == 0 && childId != null)
			ApiService.UpdateNoticeReceiver(Integer.parseInt(childId), notice.getNotice_ID(), 1, new Handler(), -1);
	}
}
