/*
 * Hosts the baby album list. It places one AlbumFragment into the content container and passes
 * along the launching intent's extras. It sets up an action bar with a back action, a title and a
 * button that opens CreateAlbumActivity. Analytics page tracking starts in onResume and ends in
 * onPause.
 */
package net.dalravo.mobile.parent.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.parent.widget.AlbumOptionDialog;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.umeng.UmengAnalytics;

public class AlbumActivity extends BaseFragmentActivity {

    private AlbumFragment fragment_;
    private ActionBar mActionBar;
    public static final int RESULT_REQUEST_CODE = 2;
    private static final String UmengPage = "宝宝相册： AlbumActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        application = (MyApplication) getApplication();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actionbar_layout);
        afterViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the page end in onPause, so each visible period is reported once.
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
        // Adds the fragment only when none is in the container yet; after the activity is
        // recreated the fragment manager restores the earlier one, and adding again would stack a
        // second list.
        if (fm.findFragmentById(R.id.content) == null) {
            fragment_ = new AlbumFragment();
            fragment_.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(R.id.content, fragment_).commit();
        }

        addBackAction();
         mActionBar = getMyActionBar();

         mActionBar.setTitle(getString(R.string.parent_album_index));

        // Tapping this action records a create event and then starts the album creation screen.
        mActionBar.addEnableAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "新建") {

            @Override
            public void performAction(View view) {
                super.performAction(view);

                UmengAnalytics.onEvent(AlbumActivity.this, "BabyAlbumCreate");
                startActivity(new Intent(getApplicationContext(), CreateAlbumActivity.class));

            }

        });

    }

    private void showQuickAdd() {
        AlbumOptionDialog dialog = new AlbumOptionDialog(this, "addalbum");

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

}
