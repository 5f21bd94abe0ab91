/*
 * Sends the topic list requests for a class or school view through WebServer: the first page from
 * now, the next from the stored month. The class id, grade id and user type are fields of the base
 * class, and its parser reads the replies.
 */
package net.dalravo.mobile.ui.protal;

import com.googlecode.androidannotations.annotations.EActivity;

import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.ui.protal.fragment.BasePullToRefreshFragment;

/**
 * The topics of a teacher's or a school's classes (mClassId, "" for the whole kindergarten), with
 * the answers of userId's side counted.
 */
@EActivity
public abstract class TopicListForTorSActivity extends TopicListParserResultBaseActivity {

	@Override
	public void getData(BasePullToRefreshFragment.GetDataListHandler handler) {
		type = 0;
		// A null class id is sent as "", which asks for the whole kindergarten.
		WebServer.GetTopicList(application.getToken(), mClassId == null ? "" : mClassId, mGradeId, userId, "0", "0",
				PAGE_SIZE, handler);
	}

	@Override
	public void getNextData(BasePullToRefreshFragment.GetDataListHandler handler) {
		type = 1;
		// Continues from the month the last parsed page ended with, as set in the base parser.
		WebServer.GetTopicList(application.getToken(), mClassId == null ? "" : mClassId, mGradeId, userId, mYear,
				mMonth, PAGE_SIZE, handler);
	}
}
