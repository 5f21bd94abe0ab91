/*
 * Reuses the topic list screen of TopicListForTorSActivity for the kindergarten's management view.
 * It swaps in a TopicInfoListForSchoolAdapter set to topic type 1.
 */
package net.dalravo.mobile.ui.school;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.protal.TopicListForTorSActivity;
import net.dalravo.mobile.ui.protal.adapter.TopicInfoListForSchoolAdapter;

/**
 * The kindergarten's topics, handed out or not, to manage: a tap offers withdraw, or publish,
 * delete and edit (TopicInfoListForSchoolAdapter's topicType 1).
 */
@EActivity(R.layout.view_topic_list)
public class TopicManagerForSchoolActivity extends TopicListForTorSActivity {

	@Override
	protected void afterViews() {
		super.afterViews();
		addBackAction();
		getMyActionBar().setTitle("成长档案管理");
		mClassId = "";
		userId = 0;
		// The new adapter replaces whatever super.afterViews set up, both in the adapter field and
		// on the list.
		TopicInfoListForSchoolAdapter list = new TopicInfoListForSchoolAdapter(this);
		list.setTopicType(1);
		adapter = list;
		setAdapter(adapter);
	}

	/** Reloads the list after an action. */
	public void getPageViewDataForSchoolManager() {
		getData();
	}
}
