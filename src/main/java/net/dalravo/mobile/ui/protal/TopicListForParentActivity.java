/*
 * Supplies the pages of the parent topic list: both loads ask WebServer for the parents' side of
 * the signed-in child's class and grade. The first load starts from now and the next continues
 * from the month the last page ended with. The type field tells the inherited parser whether to
 * replace or append.
 */
package net.dalravo.mobile.ui.protal;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.parent.R;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.ui.protal.fragment.BasePullToRefreshFragment;

/**
 * 编辑成长档案 from the growth archive: the topics of the child's class and grade that the parents
 * answer, by month. As in the reminder list, a tap opens the topic's fill screen, the list reloads
 * when one returns, and leaving it reloads the archive.
 */
@EActivity(R.layout.view_topic_list_parent)
public class TopicListForParentActivity extends TopicListTipForParentActivity {

	@Override
	public void getData(BasePullToRefreshFragment.GetDataListHandler handler) {
		// Type 0 makes the parser replace the list; year and month "0" start from now.
		type = 0;
		getTopics("0", "0", handler);
	}

	@Override
	public void getNextData(BasePullToRefreshFragment.GetDataListHandler handler) {
		// Type 1 makes the parser append, and mYear/mMonth are the month the last parsed page
		// ended with.
		type = 1;
		getTopics(mYear, mMonth, handler);
	}

	/** The parents' side (user type 1) of the child's class, before year/month ("0": from now). */
	private void getTopics(String year, String month, BasePullToRefreshFragment.GetDataListHandler handler) {
		User.LoginInfo info = application.getUser_2().getLoginInfo();
		// Class and grade come from the signed-in user's login info, so the user must be signed in
		// before a load.
		WebServer.GetTopicList(application.getToken(), info.getClassID(), info.getGradeid(), 1, year, month, num, handler);
	}
}
