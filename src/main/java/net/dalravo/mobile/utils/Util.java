/*
 * Turns server time strings into Dates and milliseconds, and Dates into display text. Parsing
 * always goes through getIntimeDate, so getLongTime and getMessageTime accept both server forms
 * and fall back to 0 or "" on unreadable input. getCreateTime writes the same dash pattern that
 * getIntimeDate reads back.
 */
package net.dalravo.mobile.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * Date formats and conversions. The server sends times as "yyyy-MM-dd HH:mm:ss" or
 * "yyyy/MM/dd HH:mm:ss".
 */
public class Util {
	public static final SimpleDateFormat mDateFormat5 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	public static final SimpleDateFormat mDateFormat6 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/** A day, as the attendance list asks for it. */
	public static final SimpleDateFormat mDateFormat11 = new SimpleDateFormat("yyyy-MM-dd");

	/** Now, in the given pattern. */
	public static String getFormatDate(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** A server time in either form, or null when it cannot be read. */
	public static Date getIntimeDate(String time) {
		if (time == null) {
			return null;
		}
		try {
			// Swapping every '/' for '-' turns the slash form into the dash form, so a single
			// pattern reads both; the trim drops surrounding spaces that would otherwise make the
			// parse fail.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time.trim().replace('/', '-'));
		} catch (ParseException e) {
			return null;
		}
	}

	/** A server time in milliseconds, 0 when it cannot be read. */
	public static long getLongTime(String time) {
		Date date = getIntimeDate(time);
		return date == null ? 0 : date.getTime();
	}

	public static String getCreateTime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/** How long ago: 刚刚, N分钟前, N小时前, N天前 (up to a week), else the date. */
	public static String getTimeFormat(Date date) {
		if (date == null) {
			return "";
		}
		// Whole minutes, truncated, so every branch below compares integers: 90 minutes gives
		// "1小时前" and 3000 minutes gives 3000 / 1440 = "2天前"; a date in the future gives a negative
		// count and so "刚刚".
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		} else if (minutes < 7 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/** A chat time (as from getCreateTime): the time alone today, date and time otherwise. */
	public static String getMessageTime(String createTime, Context context) {
		Date date = getIntimeDate(createTime);
		if (date == null) {
			return "";
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar now = Calendar.getInstance();
		int flags = DateUtils.FORMAT_SHOW_TIME;
		// The day of the year alone would match the same day in another year, so the year is
		// compared too; only when both match is the date left out, and DateUtils then formats the
		// time the device's way.
		if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)
				|| then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
			flags |= DateUtils.FORMAT_SHOW_DATE;
		}
		return DateUtils.formatDateTime(context, date.getTime(), flags);
	}
}
