/*
 * Hosts FriendCircleTalkFragment_ in the content area and adds a back action, a title and one
 * action-bar button whose press calls the fragment's uploadImg.
 */
package net.dalravo.mobile.ui.friendcircle;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;

@EActivity(R.layout.actionbar_layout)
public class FriendCircleTalkActivity extends BaseFragmentActivity {
    private FriendCircleTalkFragment_ fragment_;

    @Override
    protected void afterViews() {
        FragmentManager fm = getSupportFragmentManager();
        // Reuses a fragment the FragmentManager already restored into R.id.content, so recreation
        // does not add a second copy. Only a newly created fragment gets the intent extras as
        // arguments.
        if (fm.findFragmentById(R.id.content) == null) {
            fragment_ = new FriendCircleTalkFragment_();
            fragment_.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(R.id.content, fragment_).commit();
        } else {
            fragment_ = (FriendCircleTalkFragment_) fm.findFragmentById(R.id.content);
        }
        addBackAction();
        getMyActionBar().setTitle("发动态");
        getMyActionBar().addEnableAction(new ActionBar.IntentAction(getApplicationContext(), "发布") {
            @Override
            public void performAction(View view) {
                super.performAction(view);
                // afterViews sets fragment_ before this action is added, so it is non-null
                // whenever the button is pressed.
                fragment_.uploadImg();
            }
        });
    }
}
