/*
 * Compares the text of getCreateTime in natural order, lhs first, so times in one fixed format
 * sort ascending; a null reads as "null".
 */
package net.dalravo.mobile.db.comparator;

import java.util.Comparator;

import net.dalravo.mobile.ui.bean.GiftHistoryList;

/** Orders point records by CreateTime, the oldest first (callers walk the list from its end). */
public class RecordPointComprator implements Comparator<GiftHistoryList.GiftList> {

	@Override
	public int compare(GiftHistoryList.GiftList lhs, GiftHistoryList.GiftList rhs) {
		return String.valueOf(lhs.getCreateTime()).compareTo(String.valueOf(rhs.getCreateTime()));
	}
}
