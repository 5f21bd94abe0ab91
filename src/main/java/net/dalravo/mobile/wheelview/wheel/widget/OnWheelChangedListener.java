/*
 * Called with the item index before and after each change, and only when the index actually
 * changed.
 */
package net.dalravo.mobile.wheelview.wheel.widget;

/**
 * Told each time the current item of a {@link WheelView} changes.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
