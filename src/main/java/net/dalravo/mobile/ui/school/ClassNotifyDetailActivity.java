/*
 * Shows one class notice, received as an intent extra, as a single padded text under a back
 * action.
 */
package net.dalravo.mobile.ui.school;

import android.view.ViewGroup;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseActivity;
import net.dalravo.mobile.ui.bean.NoticeClassInfo;

/** Shows the class notice that ClassNotifyAdapter passes under "key_serializable". */
@EActivity(R.layout.actionbar_layout)
public class ClassNotifyDetailActivity extends BaseActivity {

	@Extra("key_serializable")
	NoticeClassInfo notice;

	@Override
	protected void afterViews() {
		addBackAction();
		getMyActionBar().setTitle("班级通知");
		TextView tv = new TextView(this);
		tv.setPadding(24, 24, 24, 24);
		// The text is the class name, then the sender and time, a blank line, then the content.
		// notice must not be null, because each of its getters is called here.
		tv.setText(notice.getClassName() + "\n" + notice.getSendName() + "  " + notice.getDateTime()
				+ "\n\n" + notice.getContent());
		((ViewGroup) findViewById(R.id.content)).addView(tv);
	}
}
