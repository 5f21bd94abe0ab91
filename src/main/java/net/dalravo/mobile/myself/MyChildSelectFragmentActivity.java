/*
 * Hosts the child-selection fragment under an action bar titled "选择孩子". When the user leaves
 * through the action bar's back action or the hardware back key, init reads the stored selection
 * index, copies that child's fields into a new User login record, saves it through the
 * application, and finishes with result code 30. With no cached children it saves nothing and
 * still returns 30.
 */
package net.dalravo.mobile.myself;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;

import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.ParentsDetailedlistData;
import net.dalravo.mobile.ui.bean.User;

public class MyChildSelectFragmentActivity extends BaseFragmentActivity {
    private ActionBar mActionBar;
    private MyChildSelectFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the application reference is available to the base
        // class during its onCreate.
        application = (MyApplication) getApplication();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actionbar_layout);
        afterViews();
    }

    @Override
    protected void afterViews() {
        FragmentManager fm = getSupportFragmentManager();
        // The fragment is added only when the container is empty, so a restored fragment is not
        // stacked with a second one after re-creation.
        if (fm.findFragmentById(R.id.content) == null) {
            fragment = new MyChildSelectFragment();
            fragment.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(R.id.content, fragment).commit();
        }
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        mActionBar.setTitle("选择孩子");
        // The action bar's back arrow runs init instead of a plain finish, so the selection is
        // saved on that path too.
        getMyActionBar().setHomeLeftBackAction(new ActionBar.IntentAction(this) {

            @Override
            public void performAction(View paramView) {
                init();
            }
        });

    }

    private void init() {
        // Same preference file and key that the fragment reads to decide which grid item is
        // marked.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("selectChildren", 0);

        // 记录当前用户选择的孩子的ID
        if (application.getParentsDetailedlistData().getData().getChildren().size() > 0) {

            User user = new User();
            // The stored index defaults to 0. An index at or beyond the list size falls back to 0.
            int selectIndex = preferences.getInt("selectChildren", 0);
            if (selectIndex >= application.getParentsDetailedlistData().getData().getChildren().size()) {
                selectIndex = 0;
            }
            // With the index clamped above, this is safe for any stored value; for example stored
            // 4 with two children selects child 0.
            ParentsDetailedlistData.ChildrenInfoItem childrenInfoItem = application.getParentsDetailedlistData().getData().getChildren().get(selectIndex);
            User.LoginInfo loginInfo = new User.LoginInfo();
            // The child id must be a decimal integer string, because Integer.valueOf throws
            // NumberFormatException otherwise.
            loginInfo.setUserid(Integer.valueOf(childrenInfoItem.getId()));
            loginInfo.setCname(childrenInfoItem.getName());
            loginInfo.setUserName(childrenInfoItem.getUsername());
            loginInfo.setLogo(childrenInfoItem.getImg());
            loginInfo.setGardenID(childrenInfoItem.getSchoolId());
            loginInfo.setGardenName(childrenInfoItem.getSchoolName());
            loginInfo.setClassID(childrenInfoItem.getClassId());
            loginInfo.setClassName(childrenInfoItem.getClassName());
            loginInfo.setMemberid(childrenInfoItem.getMemberid());
            loginInfo.setApplists(childrenInfoItem.getApplists());
            loginInfo.setBirth(childrenInfoItem.getBirth());
            loginInfo.setSex(childrenInfoItem.getSex());
            loginInfo.setGradeid(childrenInfoItem.getGradeid());
            loginInfo.setRelationCode(childrenInfoItem.getRelationCode());
            loginInfo.setRelationName(childrenInfoItem.getRelationName());
            loginInfo.setIsMain(childrenInfoItem.getIsMain());
            user.setLoginInfo(loginInfo);
            // The selected child is saved through the application as the current login account.
            application.saveLoginAccountNew(user);

            Intent intent = new Intent();
            // Both branches return result code 30 with an empty intent, so the caller cannot tell
            // from the result whether a child was saved.
            setResult(30, intent);
            finish();
        } else {
            Intent intent = new Intent();
            setResult(30, intent);
            finish();

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Requiring repeat count 0 ensures a held back key saves and finishes only once instead of
        // once per auto-repeat.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            init();
            finish();
        }
        return false;

    }

}
