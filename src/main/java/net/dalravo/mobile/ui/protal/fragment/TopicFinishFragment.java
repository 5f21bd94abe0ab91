/*
 * Shows a pull-to-refresh list of topics through a TopicInfoBaseAdapter. Settings passed in before
 * the activity is created are copied into the adapter, and setData and addData forward topic lists
 * to it. The shared SensorHandler is started and stopped along with the fragment's own onStart and
 * onStop.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;

import com.googlecode.androidannotations.annotations.EFragment;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.SensorHandler;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicListInfo;
import net.dalravo.mobile.ui.protal.adapter.TopicInfoBaseAdapter;

@EFragment(R.layout.view_pulltorefresh)
public class TopicFinishFragment
    extends BasePullToRefreshFragment
{

    private final String TAG = "TopicFinishFragment";
    TopicInfoBaseAdapter adapter;
    private boolean isEnableEdit = true;
    private TopicListInfo info;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The adapter is built and configured before super.onActivityCreated. Because it copies
        // isEnableEdit and info only here, setEnableEdit and setTopicListInfo take effect only if
        // called earlier; later calls change just the fields.
        adapter = new TopicInfoBaseAdapter(getActivity());
        adapter.setEnableEdit(isEnableEdit);
        adapter.setTopicListInfo(info);
        setAdapter(adapter);
        super.onActivityCreated(savedInstanceState);
        // Styling is applied after the parent's onActivityCreated, which sets up topicListView;
        // padding and divider heights are in pixels.
        topicListView.setPadding(5, 5, 5, 5);
        topicListView.setBackgroundResource(R.color.color_contact_garden_name);
        topicListView.setDividerHeight(5);
    }

    @Override
    public void onStart() {
        super.onStart();
        SensorHandler.getInstance(getActivity()).onStart();
    }

    @Override
    public void onStop() {
        // adapter is still null if the fragment stops before onActivityCreated has run.
        if (adapter != null) {
            adapter.onStop();
        }
        SensorHandler.getInstance(getActivity()).onStop();
        super.onStop();
    }

    public void setTopicListInfo(TopicListInfo info) {
        this.info = info;
    }

    public void setEnableEdit(boolean isEnable) {
        isEnableEdit = isEnable;
    }

    /**
     * Depends on onActivityCreated having created the adapter, since adapter is null before then;
     * the boolean is whatever the adapter's setInfos returns.
     */
    public boolean setData(ArrayList<TopicInfo> infos) {
        return adapter.setInfos(infos);
    }

    public boolean addData(ArrayList<TopicInfo> infos) {
        return adapter.addInfos(infos);
    }

}
