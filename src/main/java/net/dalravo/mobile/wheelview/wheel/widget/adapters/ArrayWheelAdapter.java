/*
 * Serves a wheel its items from a fixed array: the count is the array's length, and each item's
 * text is String.valueOf of the element at that index.
 */
package net.dalravo.mobile.wheelview.wheel.widget.adapters;

import android.content.Context;

/**
 * Wheel items taken from an array; each shows as its toString().
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		return String.valueOf(items[index]);
	}
}
