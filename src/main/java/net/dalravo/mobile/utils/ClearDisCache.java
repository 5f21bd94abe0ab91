/*
 * An AsyncTask: onPreExecute disables the row on the main thread, doInBackground clears the cache
 * on a worker thread, and onPostExecute re-enables the row and shows a toast.
 */
package net.dalravo.mobile.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.obdevex.parent.R;

/**
 * Clears the image loader's disc cache in the background. The settings row that started it is
 * disabled meanwhile; a toast tells the outcome.
 */
public class ClearDisCache extends AsyncTask<Void, Void, Boolean> {
	private final Activity activity;
	private final LinearLayout layout;

	public ClearDisCache(Activity activity, LinearLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	protected void onPreExecute() {
		layout.setEnabled(false);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			ImageLoader.getInstance().clearDiscCache();
			return true;
		} catch (RuntimeException e) {
			// A runtime failure becomes false, so the row is still re-enabled afterwards.
			LogHelper.e("ClearDisCache", "clearDiscCache: " + e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean cleared) {
		layout.setEnabled(true);
		// cleared chooses between the success and failure strings.
		ToastUtil.showMessage(activity, cleared ? R.string.clear_success : R.string.clear_failure);
	}
}
