/*
 * A checked exception carrying the reason a badge count was refused.
 */
package net.dalravo.mobile.shortcutbadger;

/**
 * Thrown by ShortcutBadger when a badge count cannot be set.
 */
public class ShortcutBadgeException extends Exception {

	public ShortcutBadgeException(String message) {
		super(message);
	}
}
