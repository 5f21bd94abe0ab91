package net.dalravo.mobile.view;

/**
 * Told when the user picks an entry of a {@link SpinnerPopup}; view is that spinner.
 */
public interface SpinnerPopupInterface {
	void onChange(android.view.View view);
}
