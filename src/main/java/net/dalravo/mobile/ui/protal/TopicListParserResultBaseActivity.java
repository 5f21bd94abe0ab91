/*
 * Runs a month-grouped topic list. afterViews makes the pull-to-refresh fragment and makes this
 * activity its data source, then setAdapter puts the fragment in the content area. The fragment
 * asks subclasses for pages, and each reply comes back through parserResult. That method fills the
 * adapter, records the last month for the next page and returns a code for the fragment.
 */
package net.dalravo.mobile.ui.protal;

import android.widget.BaseAdapter;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.model.TopicMonthInfo;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.adapter.PullToRefreshListViewAdapter;
import net.dalravo.mobile.ui.protal.fragment.BasePullToRefreshFragment_;
import net.dalravo.mobile.ui.protal.fragment.BasePullToRefreshGetDataInterface;

/**
 * A screen of topics by month in a pull-to-refresh list (R.id.content): subclasses send the pages
 * (type 0 first, 1 next, from the month mYear/mMonth that the last page ended with) and set the
 * adapter after super.afterViews().
 */
@EActivity
public abstract class TopicListParserResultBaseActivity extends BaseFragmentActivity implements
		BasePullToRefreshGetDataInterface {

	/** Topics to a page. */
	protected static final String PAGE_SIZE = "12";

	@Bean
	protected Jacksons jacksons;
	protected BaseAdapter adapter;
	/**
	 * Set by the subclass just before each request and read when its reply is parsed; 0 replaces
	 * the list, 1 appends.
	 */
	protected int type = 0;
	/**
	 * "0" for both year and month asks for topics from now, until a parsed page replaces them.
	 */
	protected String mYear = "0";
	protected String mMonth = "0";
	protected String mClassId;
	protected String mGradeId;
	/** Whose answers count: 2 the teachers', 1 the parents'. */
	protected int userId = 2;
	private BasePullToRefreshFragment_ fragment;

	@Override
	protected void afterViews() {
		// A new fragment on every afterViews; setAdapter must follow, or nothing is put in the
		// container.
		fragment = new BasePullToRefreshFragment_();
		fragment.setGetDataInterface(this);
	}

	protected void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		fragment.setAdapter(adapter);
		// Replace rather than add, so calling it again swaps in the fragment instead of stacking
		// one.
		getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
	}

	/** Reloads the first page. */
	public void getData() {
		// mRefreshView is null until the fragment's views exist, and then the reload does nothing.
		if (fragment.mRefreshView != null) {
			fragment.getDataFirst();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public int parserResult(String result) {
		ArrayList<TopicMonthInfo> months;
		try {
			Months data = jacksons.getObjectFromString(result, Months.class);
			months = data == null || data.Data == null ? new ArrayList<TopicMonthInfo>() : data.Data;
		} catch (Jacksons.JsonException e) {
			return 4;
		}
		// The adapter must be a PullToRefreshListViewAdapter of TopicMonthInfo; another type fails
		// this cast at run time.
		PullToRefreshListViewAdapter<TopicMonthInfo> list = (PullToRefreshListViewAdapter<TopicMonthInfo>) adapter;
		if (type == 0) {
			list.setInfos(months);
		} else {
			list.addInfos(months);
		}
		if (months.isEmpty()) {
			// An empty page gives 0 for a first load and 1 for a later one; the stored month is
			// left unchanged.
			return type == 0 ? 0 : 1;
		}
		// The last month's date is split on "-": its first part becomes mYear and its second
		// mMonth, so it needs at least two parts.
		String[] last = months.get(months.size() - 1).getDateTime().split("-");
		mYear = last[0];
		mMonth = last[1];
		// Counts the topics across all months of the page, not the months themselves.
		int count = 0;
		for (TopicMonthInfo month : months) {
			count += month.getList().size();
		}
		// Compares with PAGE_SIZE 12: months holding 4, 5 and 2 topics give 11, which returns 2,
		// while 12 or more returns 3.
		return count < Integer.parseInt(PAGE_SIZE) ? 2 : 3;
	}

	/** A reply: the months of a page. */
	static class Months {
		ArrayList<TopicMonthInfo> Data;
	}
}
