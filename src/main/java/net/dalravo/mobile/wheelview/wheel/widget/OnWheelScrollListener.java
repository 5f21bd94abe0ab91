/*
 * One pair of calls per turn: started once when a drag or fling begins, finished once it has
 * settled on an item.
 */
package net.dalravo.mobile.wheelview.wheel.widget;

/**
 * Told when the user starts turning a {@link WheelView} and when it has come to rest on an item.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
