/*
 * Hosts the exchange-list fragment under an action bar titled "我兑换的" with a back action, and
 * reports page start and end plus resume and pause to Umeng analytics under one fixed page name.
 */
package net.dalravo.mobile.myself;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class MyExchangeActivity extends BaseFragmentActivity {
    /**
     * The same name is passed to onPageStart and onPageEnd so Umeng pairs each resume with its
     * pause.
     */
    private final static String UmengPage = "我的兑换列表： MyExchangeActivity";
    private MyExchangeFragment_ fragment_;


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
        // Adds the fragment only if the container is empty, so re-creation does not add a
        // duplicate; the intent extras are forwarded as its arguments.
        if (fm.findFragmentById(R.id.content) == null) {
            fragment_ = new MyExchangeFragment_();
            fragment_.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(R.id.content, fragment_).commit();
        }
        addBackAction();
        getMyActionBar().setTitle("我兑换的");
    }
}
