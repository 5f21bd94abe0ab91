/*
 * Shows one topic's answers through TopicFinishNotFragment_, which calls back here for data.
 * afterViews reads the topic, class and user type from the intent and wires the fragment before
 * adding it. getData asks WebServer for the topic's content, and the fragment passes the reply
 * text to parserResult. That method parses the reply and hands the answers to the fragment.
 */
package net.dalravo.mobile.ui.protal;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicListInfo;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.fragment.BasePullToRefreshFragment;
import net.dalravo.mobile.ui.protal.fragment.BasePullToRefreshGetDataInterface;
import net.dalravo.mobile.ui.protal.fragment.TopicFinishNotFragment_;
import net.dalravo.mobile.utils.ConstanceTopic;

/**
 * One topic of a class's list: its pupils' answers, and for a parents' topic the bar that reminds
 * the parents who have not answered.
 */
@EActivity(R.layout.actionbar_layout)
public class TopicActivity extends BaseFragmentActivity implements BasePullToRefreshGetDataInterface {

	@Bean
	Jacksons jacksons;
	private TopicFinishNotFragment_ fragment;
	private TopicListInfo info;
	private String mClassId;
	private int userId;

	@Override
	protected void afterViews() {
		info = (TopicListInfo) getIntent().getSerializableExtra(ConstanceTopic.TOPIC_LIST_INFO);
		mClassId = getIntent().getStringExtra(ConstanceTopic.TOPIC_CLASSID);
		// Without the extra the user type is 2.
		userId = getIntent().getIntExtra(ConstanceTopic.TOPIC_USER_TYPE, 2);
		addBackAction();
		getMyActionBar().setTitle(info.getTitle());
		// After recreation the restored fragment is reused and given the values again; otherwise a
		// new one is made.
		if (getSupportFragmentManager().findFragmentById(R.id.content) instanceof TopicFinishNotFragment_) {
			fragment = (TopicFinishNotFragment_) getSupportFragmentManager().findFragmentById(R.id.content);
		} else {
			fragment = new TopicFinishNotFragment_();
		}
		// Set before the fragment is added, so it has the topic and this callback when it first
		// loads.
		fragment.setTopicID(info.getTopicID());
		fragment.setTopicListInfo(info);
		fragment.setUserType(userId);
		fragment.setGetDataInterface(this);
		// Adds only a new fragment; a restored one is already in the container.
		if (!fragment.isAdded()) {
			getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
		}
	}

	@Override
	public void getData(BasePullToRefreshFragment.GetDataListHandler handler) {
		// A missing class id is sent as an empty string.
		WebServer.GetTopicContentList(application.getToken(), info.getTopicID(), mClassId == null ? "" : mClassId, handler);
	}

	@Override
	public void getNextData(BasePullToRefreshFragment.GetDataListHandler handler) {
		// A next page repeats the first request, so every load fetches the whole answer list
		// again.
		getData(handler);
	}

	@Override
	public int parserResult(String result) {
		try {
			Entries data = jacksons.getObjectFromString(result, Entries.class);
			// Gives 2 only when the reply has a list and the fragment accepts it, and 0 when the
			// list is missing or setData returns false.
			return data != null && data.Data != null && fragment.setData(data.Data) ? 2 : 0;
		} catch (Jacksons.JsonException e) {
			// Unparseable text gives 4.
			return 4;
		}
	}

	/** A reply: the answers. */
	static class Entries {
		/**
		 * Null when the reply has no list, which parserResult turns into 0.
		 */
		ArrayList<TopicInfo> Data;
	}
}
