/*
 * The contract a wheel reads: how many items there are, and the text shown for each index below
 * that count.
 */
package net.dalravo.mobile.wheelview.wheel.widget.adapters;

/**
 * The items a {@link net.dalravo.mobile.wheelview.wheel.widget.WheelView} shows, as texts.
 */
public interface WheelViewAdapter {
	int getItemsCount();

	CharSequence getItemText(int index);
}
