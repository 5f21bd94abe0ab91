/*
 * Shows a pull-to-refresh list of topics that have not been finished, with an optional tip bar.
 * Tapping the tip asks for confirmation and then sends a teacher alert for mTopicID to the server.
 * setUserType picks the mode: userType 2 allows editing and hides the tip, while any other value
 * disables editing and asks for the tip. The tip bar is only ever shown when userType is 1.
 * Settings take effect in the adapter only if made before onActivityCreated.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicListInfo;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.ui.protal.adapter.TopicFinishNotAdapter;
import net.dalravo.mobile.widget.DialogStyleTwo;

@EFragment(R.layout.view_topic_finish_not_tip)
public class TopicFinishNotFragment
    extends BasePullToRefreshFragment
{

    @ViewById(R.id.fragment_tip_layout)
    public LinearLayout tip_layout;
    @ViewById(R.id.textView_tip)
    public TextView tip_text;
    private final String TAG = "TopicFinishNotFragment";
    /**
     * Defaults to 2, so the tip bar stays hidden and editing stays enabled until setUserType is
     * called with another value.
     */
    private int userType = 2;
    private boolean isEnableEdit = true;
    TopicFinishNotAdapter adapter;
    private TopicListInfo info;
    private boolean enableTip = false;
    private String mTopicID;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        adapter = new TopicFinishNotAdapter(getActivity());
        adapter.setEnableEdit(isEnableEdit);
        adapter.setTopicListInfo(info);
        setAdapter(adapter);
        // Re-applied here because setEnableTip may have been called before tip_layout was bound,
        // when it could only store the flag.
        setEnableTip(enableTip);
        // Tapping the tip text opens a confirmation dialog; only the positive button sends
        // anything to the server.
        tip_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogStyleTwo.Builder builder = new DialogStyleTwo.Builder(getActivity());
                builder.setMessage("确定要提醒家长吗？");
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The request uses the session token from MyApplication and the topic id
                        // from setTopicID; if setTopicID was never called, mTopicID is sent as
                        // null. The progress handler is shown before the call and receives the
                        // result.
                        MyApplication application = (MyApplication) getActivity().getApplicationContext();
                        String Token = application.getToken();
                        AddTeacherAlertHandler handler = new AddTeacherAlertHandler(getActivity(), "正在提交提醒", "请稍后……");
                        handler.show();
                        WebServer.AddTeacherAlert(Token, mTopicID, handler);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        // The parent's onActivityCreated runs after the adapter is set and the listener is
        // attached; topicListView is styled only after it.
        super.onActivityCreated(savedInstanceState);

        topicListView.setDividerHeight(1);
        topicListView.setBackgroundResource(R.color.color_contact_garden_name);
    }

    public void setTopicID(String topicid) {
        mTopicID = topicid;
    }

    public void setTopicListInfo(TopicListInfo info) {
        this.info = info;

    }

    public void setEnableEdit(boolean isEnableEdit) {
        this.isEnableEdit = isEnableEdit;

    }

    /**
     * 设置是否显示提醒布局
     * @param isEnableTip
     */
    public void setEnableTip(boolean isEnableTip) {
        enableTip = isEnableTip;
        // With no layout bound yet, only the flag is kept. Once the layout is bound, the tip is
        // visible just when the flag is true and userType is 1: for example, setUserType(1) shows
        // it, while setUserType(3) sets the flag but still hides it.
        if (tip_layout != null) {
            if (enableTip && userType == 1) {
                tip_layout.setVisibility(View.VISIBLE);
            } else {
                tip_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Example: setUserType(2) hides the tip and enables editing; any other value requests the tip
     * and disables editing. The edit flag reaches the adapter only if this runs before
     * onActivityCreated.
     */
    public void setUserType(int userType) {
        this.userType = userType;
        if (userType == 2) {
            setEnableTip(false);
            setEnableEdit(true);
        } else {
            setEnableTip(true);
            setEnableEdit(false);
        }
    }

    /**
     * Throws NullPointerException if called before onActivityCreated creates adapter; returns the
     * adapter's own result.
     */
    public boolean setData(ArrayList<TopicInfo> infos) {
        return adapter.setInfos(infos);
    }

    public boolean addData(ArrayList<TopicInfo> infos) {
        return adapter.addInfos(infos);
    }

    /**
     * Inner class, so it can reach the fragment's getActivity() to show result toasts for the
     * alert request.
     */
    public class AddTeacherAlertHandler
        extends NetworkResult
    {

        public AddTeacherAlertHandler(Context context, String tile, String text) {
            super(context, tile, text);

        }

        @Override
        public void handleMessage(Message msg) {
            // Code 2 shows a failure toast and code 4 a success toast; any other code shows
            // nothing here. Every code is still passed to NetworkResult.handleMessage afterwards.
            if (msg.what == 2) {
                Toast.makeText(TopicFinishNotFragment.this.getActivity(), "提醒失败", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 4) {
                Toast.makeText(TopicFinishNotFragment.this.getActivity(), "提醒成功", Toast.LENGTH_SHORT).show();
            }
            super.handleMessage(msg);
        }

    }
}
