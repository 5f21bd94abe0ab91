/*
 * Lets the user choose an album to forward a list of album photos to. startActivity packs the
 * photos into a serializable "data" extra, and afterViews passes every extra on to
 * ListSelectFragment_ as its arguments. The action bar also carries a "新建" action, which opens
 * CreateAlbumActivity with REQ_CODE.
 */
package net.dalravo.mobile.ui.student;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.parent.album.CreateAlbumActivity;
import net.dalravo.mobile.ui.student.fragment.ListSelectFragment_;

@EActivity(R.layout.actionbar_layout)
public class ForwardFragmentActivity extends BaseFragmentActivity {

	/**
	 * Filled by AndroidAnnotations from the "data" extra that startActivity stores; it is typed
	 * Object because it holds the serialized ArrayList.
	 */
	@Extra("data")
	public Object data;
	/**
	 * Request code used when the action-bar action opens CreateAlbumActivity.
	 */
	public static final int REQ_CODE = 10003;

	@Bean
	public MyServiceProvider serviceProvider;

	private ListSelectFragment_ fragment;

	public static void startActivity(Context context,
			ArrayList<AlbumPhotoData.AlbumPhoto> data) {
		// Targets ForwardFragmentActivity_, the class that carries the annotation wiring, so the
		// @Extra and @Bean fields get filled.
		Intent intent = new Intent(context, ForwardFragmentActivity_.class);
		Bundle args = new Bundle();
		// ArrayList is Serializable, so the list can ride in the Bundle.
		args.putSerializable("data", data);
		intent.putExtras(args);
		context.startActivity(intent);
	}

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(R.id.content) == null) {
			fragment = new ListSelectFragment_();
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}
		addBackAction();
		getMyActionBar().setTitle("选择相册");
		getMyActionBar().addAction(
				new ActionBar.IntentAction(this,
						R.drawable.actionbar_menu_selector, "新建") {
					@Override
					public void performAction(View view) {
						// Qualified with the outer instance so the call reaches the activity's
						// (Class, int) helper, not the anonymous action.
						ForwardFragmentActivity.this.startActivity(CreateAlbumActivity.class,
								REQ_CODE);
					}
				});
	}
}
