/*
 * Lists the entries teachers edited for a parent, loaded in pages of 12 through the parent
 * adapter. getData asks for the first page with year and month "0", while getNextData continues
 * from the inherited mYear and mMonth. type 0 or 1 marks which of the two requests the shared
 * handler is answering. finish always returns RESULT_OK with result_key true, and the list reloads
 * when a started activity returns with one of three request codes.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.content.Intent;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.parent.R;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.ui.protal.adapter.TopicInfoListForParentAdapter;
import net.dalravo.mobile.ui.protal.fragment.BasePullToRefreshFragment;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 家长 -- 显示所有的老师为了该用户而编辑的条目
 */

@EActivity(R.layout.view_topic_list_parent)
public class TopicListTipForParentActivity extends TopicListParserResultBaseActivity {

    private static final String UmengPage = "成长档案3.5（展示）： TopicListTipForParentActivity";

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

    /**
     * Page size sent as text with every request.
     */
    String	num = "12";
    boolean isFinish = false;


    @Override
    protected void afterViews() {
        super.afterViews();
        addBackAction();
        getMyActionBar().setTitle("编辑成长档案");

        adapter = new TopicInfoListForParentAdapter(this);
        setAdapter(adapter);
    }


    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("result_key", true);

        // 退出时都设置为返回值成功
        this.setResult(Activity.RESULT_OK, intent);

        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are not checked, so any of these three codes reloads the list, even
        // when the child activity was cancelled.
        switch(requestCode) {
            case 20481:
            case 20482:
            case 20483:
                this.getData();
                break;
            default:
                break;
        }
    }

    @Override
    public void getData(BasePullToRefreshFragment.GetDataListHandler handler) {
        // Set before the request so the handler treats the reply as a fresh first page rather than
        // as an appended one.
        type = 0;
        WebServer.getTeacherAlertStudentTopicList(application.getToken(), "0", "0", num, handler);
    }

    @Override
    public void getNextData(BasePullToRefreshFragment.GetDataListHandler handler) {
        type = 1;
        WebServer.getTeacherAlertStudentTopicList(application.getToken(), mYear, mMonth, num, handler);
    }

}
