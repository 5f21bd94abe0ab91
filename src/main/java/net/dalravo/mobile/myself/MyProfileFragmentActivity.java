/*
 * Hosts the profile-editing fragment under an action bar and reshapes that bar when the fragment
 * changes editing mode. afterViews adds the fragment once, or reuses the instance the
 * FragmentManager restored, and points the back button at the fragment's intentResult. The
 * fragment calls onArticleSelected through its listener interface. True swaps the back button for
 * "取消" and "完成" actions that call the fragment's finish and complete; false dismisses them and
 * restores the back action.
 */
package net.dalravo.mobile.myself;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBar.IntentAction;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.fragment.MyProfileFragment;
import net.dalravo.mobile.ui.protal.fragment.MyProfileFragment_;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class MyProfileFragmentActivity extends BaseFragmentActivity implements
		MyProfileFragment.OnArticleSelectedListener {

	/**
	 * Kept so that action-bar callbacks created later reach the same fragment; it is set on both
	 * the fresh path and the restored path in afterViews.
	 */
	private MyProfileFragment_ fragment;
	private static final String UmengPage = "我的资料： MyProfileFragmentActivity";
	
	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}
	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the FragmentManager has already put the fragment back into
		// R.id.content, so adding a new one would stack a second copy; the else branch reuses it.
		if(fm.findFragmentById(R.id.content)==null){
			fragment = new MyProfileFragment_();
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment).commit();;
		}else{
			fragment = (MyProfileFragment_) fm.findFragmentById(R.id.content);
		}
		//actionbar 标题栏设置
		getMyActionBar().setHomeLeftBackAction(new IntentAction(this){
			@Override
			public void performAction(View view) {
				fragment.intentResult();
			}
		});
		getMyActionBar().setTitle("个人资料");
	}

	@Override
	public void onArticleSelected(Boolean judge) {
		// judge is a boxed Boolean, so passing null throws NullPointerException when it is
		// unboxed.
		if(judge){
			//隐藏返回键，在actionbar右侧添加“完成”  
			addBackActionDismiss();
			getMyActionBar().addEnableAction(new IntentAction(getApplicationContext(), "完成"){
				@Override
				public void performAction(View view) {
					super.performAction(view);
					fragment.complete();
				}
			});
			
			//在actionbar左侧显示“取消”
			getMyActionBar().setHomeLeftTextview2(new IntentAction(getApplicationContext(), "取消"){
				@Override
				public void performAction(View view) {
					super.performAction(view);
					fragment.finish();
				}
			});
		}else{
			getMyActionBar().addEnableActionDismiss(new IntentAction(getApplicationContext(), "完成"){
				@Override
				public void performAction(View view) {
					super.performAction(view);
				}
			});
			getMyActionBar().setHomeLeftTextviewDismiss(new IntentAction(getApplicationContext(), "取消"){
				@Override
				public void performAction(View view) {
					super.performAction(view);
				}
			}); 
			// Puts back the back action that addBackActionDismiss hid, again routing it to
			// intentResult.
			getMyActionBar().setHomeLeftBackAction(new IntentAction(this){
				@Override
				public void performAction(View view) {
					fragment.intentResult();
				}
			});
		}
	}

}
