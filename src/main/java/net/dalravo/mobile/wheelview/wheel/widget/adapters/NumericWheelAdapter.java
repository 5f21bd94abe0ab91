/*
 * Serves a wheel a run of consecutive integers without storing a list. Item i is minValue + i, so
 * an index maps to its value by addition alone.
 */
package net.dalravo.mobile.wheelview.wheel.widget.adapters;

import android.content.Context;

/**
 * Wheel items minValue..maxValue, formatted with format (e.g. "%02d") if given, each followed by the
 * label.
 */
public class NumericWheelAdapter implements WheelViewAdapter {

	private int minValue;
	private int maxValue;
	private String format;
	private String label = "";

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public int getItemsCount() {
		// Both bounds are included, so minValue 1 and maxValue 12 give 12 items.
		return maxValue - minValue + 1;
	}

	@Override
	public CharSequence getItemText(int index) {
		int value = minValue + index;
		// For example, index 0 with minValue 1, format "%02d" and label "h" gives "01h"; with no
		// format it gives "1h".
		return (format != null ? String.format(format, value) : Integer.toString(value)) + label;
	}
}
