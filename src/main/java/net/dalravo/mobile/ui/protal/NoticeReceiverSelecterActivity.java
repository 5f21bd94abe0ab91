/*
 * Lets the user pick notice receivers and returns the choice to the calling activity.
 * startActivity passes the current selection under "select_data" and starts this screen for a
 * result under Req_Notice_Code. afterViews places a receiver list fragment in R.id.content with
 * those extras, and the confirm action reads the fragment's selection back and finishes with
 * RESULT_OK.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.ItemData;
import net.dalravo.mobile.ui.protal.fragment.ListReceiverFragment_;

@EActivity(R.layout.actionbar_layout)
public class NoticeReceiverSelecterActivity extends BaseFragmentActivity {

	private ListReceiverFragment_ fragment_;
	/**
	 * Request code the caller receives in onActivityResult when this screen finishes.
	 */
	public final static int Req_Notice_Code = 10004;
	
	private String TAG = "NoticeReceiverSelecterActivity ";

	public static void startActivity(Activity context, ArrayList<ItemData> mSelectedItems) {
		Intent intent = new Intent(context,NoticeReceiverSelecterActivity_.class);
		Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("select_data", mSelectedItems);
		intent.putExtras(bundle);
		// An Activity is required rather than a Context because the result comes back through
		// startActivityForResult.
		context.startActivityForResult(intent, Req_Notice_Code);
	}

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the manager restores the fragment into R.id.content, so adding again
		// would stack a second copy: the restored one is taken.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new ListReceiverFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		} else {
			fragment_ = (ListReceiverFragment_) fm.findFragmentById(R.id.content);
		}

		addBackAction();

		getMyActionBar().setTitle("收件人");
		getMyActionBar().addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "确认") {

			@Override
			public void performAction(View view) {
				
				Intent intent = new Intent();
				// The result carries the selected items under "datas" and the fragment's tag under
				// "tag". After recreation fragment_ is the restored instance, so the returned
				// selection matches the one on screen.
				intent.putParcelableArrayListExtra("datas", fragment_.getSelectedItems());
				intent.putExtra("tag", fragment_.tag);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
	}
	
	
}
