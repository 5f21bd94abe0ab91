/*
 * A string passes only if it is non-null and non-empty and every character is in the allowed set.
 */
package net.dalravo.mobile.utils;

import java.util.regex.Pattern;

/** Push tag and alias check: letters, digits, Chinese characters and _!@#$&*+=.| only. */
public class ExampleUtil {
	private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");

	public static boolean isValidTagAndAlias(String s) {
		return s != null && TAG_ALIAS.matcher(s).matches();
	}
}
