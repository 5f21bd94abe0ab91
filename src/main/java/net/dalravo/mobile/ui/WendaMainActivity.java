/*
 * Hosts WendaMainFragment in the content container, passing the launch extras on as its arguments,
 * and titles the action bar by the from extra.
 */
package net.dalravo.mobile.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import net.obdevex.parent.R;

public class WendaMainActivity extends BaseFragmentActivity{

	
	private WendaMainFragment fragment;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.actionbar_layout);
		afterViews();
	}
	
	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// The fragment is added only when the container is empty, so a recreated activity keeps
		// the restored fragment instead of adding a second.
		if (fm.findFragmentById(R.id.content) == null) {
			//新建 WendaMainFragment
			fragment = new WendaMainFragment();
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}
	
		addBackAction();
		//全部问题
		if(getIntent().getStringExtra("from").equals("wendaall")){
			getMyActionBar().setTitle("问题详情");
		}else{
			//我的问题
			getMyActionBar().setTitle("我的问题");
		}
		
	}
}
