/*
 * A single static flag for the whole process, starting as true.
 */
package net.dalravo.mobile.utils;

/** Download state shared with the download dialog: cancelling the dialog clears the flag. */
public class FileUtils {
	public static boolean isContinueDownload = true;
}
