/*
 * Lets BasePullToRefreshFragment load pages without knowing where they come from: it asks for
 * pages and turns each reply into a count code.
 */
package net.dalravo.mobile.ui.protal.fragment;

/**
 * The data source of a BasePullToRefreshFragment: it sends the first or the next page to the
 * handler, and parses a reply into the count code of updateRefreshView (0 empty, 1 no more,
 * 2 last page, 3 more to come, 4 network error).
 */
public interface BasePullToRefreshGetDataInterface {

	void getData(BasePullToRefreshFragment.GetDataListHandler handler);

	void getNextData(BasePullToRefreshFragment.GetDataListHandler handler);

	int parserResult(String result);
}
