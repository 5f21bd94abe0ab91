/*
 * Screen for choosing students, built from whatever extras its starter supplied. afterViews either
 * adds a new SelectSutdentFragment_ or takes the one restored into R.id.content. The confirm
 * action hands completion to that fragment's finishSelectStudent.
 */
package net.dalravo.mobile.ui.protal;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.fragment.SelectSutdentFragment_;

@EActivity(R.layout.actionbar_layout)
public class SelectSutdentActivity extends BaseFragmentActivity {
    private SelectSutdentFragment_ fragment;

    @Override
    protected void afterViews() {
        FragmentManager fm = getSupportFragmentManager();
        // Skips adding when the manager has already restored a fragment into R.id.content, and
        // takes that one.
        if (fm.findFragmentById(R.id.content) == null) {
            fragment = new SelectSutdentFragment_();
            fragment.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(R.id.content, fragment).commit();
        } else {
            fragment = (SelectSutdentFragment_) fm.findFragmentById(R.id.content);
        }
        getMyActionBar().setTitle("选择学生");
        addBackAction();
        // The action calls the field set just above, so the button targets the fragment on screen
        // whether it was just added or restored.
        getMyActionBar().addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "确认") {

            @Override
            public void performAction(View view) {
                fragment.finishSelectStudent();
            }
        });

    }

}
