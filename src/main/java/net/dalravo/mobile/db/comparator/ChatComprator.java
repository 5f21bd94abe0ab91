/*
 * Parses each conversation's getLongTime as a long and sorts in descending order; text that
 * doesn't parse, null included, counts as 0 and goes last.
 */
package net.dalravo.mobile.db.comparator;

import java.util.Comparator;

import net.dalravo.mobile.db.ChatData;

/** Orders conversations by the time of their latest message, the latest first. */
public class ChatComprator implements Comparator<ChatData> {

	@Override
	public int compare(ChatData lhs, ChatData rhs) {
		return Long.compare(time(rhs), time(lhs));
	}

	private static long time(ChatData chat) {
		try {
			return Long.parseLong(chat.getLongTime());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
