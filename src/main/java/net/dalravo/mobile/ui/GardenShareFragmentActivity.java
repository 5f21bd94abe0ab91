/*
 * Hosts the garden share fragment, passing the launching intent's extras as its arguments, and
 * lets that fragment rename the title and handle back presses.
 */
package net.dalravo.mobile.ui;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.protal.GardenShareFragment_;

@EActivity(R.layout.actionbar_layout)
public class GardenShareFragmentActivity extends BaseFragmentActivity{

	private GardenShareFragment_ fragment_;
	
	@Override
	protected void afterViews() {

		// 判断已添加,要使用getSupportFragmentManager()
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(R.id.content) == null) {
			// 创建Fragment
			fragment_ = new GardenShareFragment_();
			fragment_.setArguments(getIntent().getExtras());
			// 添加显示Fragment
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		addBackAction();
		getMyActionBar().setTitle("园区共享");
	}
	//修改title
	public void setActionBarTitle(String title){
		getMyActionBar().setTitle(title);
	}
	
	//重写返回键
	@Override
	public void onBackPressed() {
		// fragment_ is set only when this instance added the fragment; when one was already
		// present, it stays null and back simply finishes the activity.
		if (fragment_ != null) {
			fragment_.back();
		}else {
			finish();
		}
	}

}
