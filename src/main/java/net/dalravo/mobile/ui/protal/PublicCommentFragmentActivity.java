/*
 * Screen for writing and sending a comment on the subject whose id is passed as "subId". It is
 * started for a result with request code 10081. It places a CommentFragment_ in R.id.content with
 * the extras, and its send action calls that fragment's publicComment.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.fragment.CommentFragment_;

@EActivity(R.layout.actionbar_layout)
public class PublicCommentFragmentActivity extends BaseFragmentActivity {

	public static void startActivity(Activity context,String subId) {
		Intent intent = new Intent(context,PublicCommentFragmentActivity_.class);
		Bundle args = new Bundle();
		args.putString("subId", subId);
		intent.putExtras(args);
		context.startActivityForResult(intent, 10081);
	}

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(R.id.content) == null) {
			CommentFragment_ list = new CommentFragment_();
			list.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, list).commit();
		}

		addBackAction();

		getMyActionBar().setTitle("发表评论");

		// The fragment is looked up in the manager on each press instead of being kept in a field,
		// so the send action also reaches a fragment restored after recreation.
		getMyActionBar().addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "发送") {

			@Override
			public void performAction(View view) {
				((CommentFragment_) getSupportFragmentManager().findFragmentById(R.id.content)).publicComment();
			}
		});
		
	}
	
	
}
