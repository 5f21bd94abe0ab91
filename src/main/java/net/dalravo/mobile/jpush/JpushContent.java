/*
 * Holds one mutable static counter that starts at zero and is shared across the process.
 */
package net.dalravo.mobile.jpush;

/**
 * Counts the push notifications received while the process lives; the launcher badge shows it.
 */
public class JpushContent {
	public static int MESSAGECOUNT = 0;
}
