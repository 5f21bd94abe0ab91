/*
 * A single shared format, "yyyy-MM-dd HH:mm:ss" with 24-hour hours, in the default time zone.
 */
package net.dalravo.mobile.utils;

import java.text.SimpleDateFormat;

/** Time format of the message marks (exit time, last fetch) sent to the server as "stime". */
public class Constance {
	public static final SimpleDateFormat DateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
