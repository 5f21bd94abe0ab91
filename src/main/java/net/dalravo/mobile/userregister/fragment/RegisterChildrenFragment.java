/*
 * Registration choice screen with three routes: sign in with an earlier kindergarten account, add
 * child details, or enter an invitation code. Each route is started for result with request code
 * 30 and carries the id from this fragment's arguments. Click listeners are attached in
 * onActivityCreated. Page analytics start in onResume and end in onPause, and an ExitApp broadcast
 * finishes the host activity.
 */
package net.dalravo.mobile.userregister.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.userregister.ChildrenInformationActivity_;
import net.dalravo.mobile.userregister.InvitationCodeActivity_;
import net.dalravo.mobile.userregister.OriginalLoginActivity_;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 注册界面
 */
@EFragment
public class RegisterChildrenFragment extends BaseFragment implements View.OnClickListener {

	// 添加孩子
	@ViewById(R.id.register_children_addChildren_bt)
	protected Button addButton;
	// 原幼儿圆注册用户带入
	@ViewById(R.id.register_children_orgin_bt)
	protected Button originButton;

	/**
	 * Opens InvitationCodeActivity_ with only the id in its extras.
	 */
	@ViewById(R.id.register_children_invitationCode_bt)
	public Button codeButton;

	private Bundle bundle;
	/**
	 * Defaults to an empty string. When arguments exist, it takes their "id" value, which
	 * Bundle.getString returns as null if the key is absent.
	 */
	private String data_id = "";

	/**
	 * Page name passed to both the page-start and page-end analytics calls, so the two calls pair
	 * up.
	 */
	private static final String UmengPage = "RegisterChildrenFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.register_children, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		codeButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		originButton.setOnClickListener(this);
		bundle = this.getArguments();
		if (bundle != null) {
			data_id = bundle.getString("id");
		}
	}

	// 广播接收，用于退出
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getActivity().finish();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitApp");
		// Registration happens on every resume, while unregistering happens only in onDestroy.
		getActivity().registerReceiver(broadcastReceiver, filter);

	}

	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		getActivity().unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onClick(View v) {
		// Every route receives the same id under "id"; each case adds only its own extra key.
		Bundle data = new Bundle();
		data.putString("id", data_id);
		switch (v.getId()) {
			case R.id.register_children_orgin_bt:
				// 原幼儿圆注册
				Intent i = new Intent(getActivity(), OriginalLoginActivity_.class);
				// jugdeFlag is the key OriginalLoginFragment reads from its arguments; false there
				// hides its extra buttons and leaves id and tel unset.
				data.putBoolean("jugdeFlag", false);
				i.putExtras(data);
				startActivityForResult(i, 30);
				break;
			case R.id.register_children_addChildren_bt:
				// Reuses the Intent variable declared in the first case, since switch cases share
				// one scope.
				i = new Intent(getActivity(), ChildrenInformationActivity_.class);
				// judge=1 is the same value OriginalLoginFragment sends when it opens this
				// add-child screen.
				data.putInt("judge", 1);
				i.putExtras(data);
				startActivityForResult(i, 30);
				break;

			case R.id.register_children_invitationCode_bt:
				i = new Intent(getActivity(), InvitationCodeActivity_.class);
				i.putExtras(data);
				startActivityForResult(i, 30);
				break;
		}
	}

}
