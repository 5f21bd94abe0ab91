/*
 * Finishes inside onCreate with RESULT_CANCELED and no result extra, so a caller using
 * startActivityForResult always sees a cancellation and nothing here sets judgeSweep.
 */
package net.dalravo.mobile.Zxing;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the camera QR code scanner: a camera scan needs a device, so this activity closes at
 * once and returns no result (RESULT_CANCELED, judgeSweep stays false). A real scan would set
 * judgeSweep and return the text under the extra "result".
 */
public class CaptureActivity extends Activity {

	/** Set when a scan has produced a result that the caller has not yet taken. */
	public static boolean judgeSweep = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
