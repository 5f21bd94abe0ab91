/*
 * Runs loadData on the loader's background thread and catches any Exception it throws, returning
 * the data given at construction instead. The exception waits until the caller takes it with
 * clearException, as the list fragments do in onLoadFinished.
 */
package net.dalravo.mobile.ui;

import android.content.Context;

import com.github.kevinsawicki.wishlist.AsyncLoader;

/**
 * Loader that keeps the exception thrown by {@link #loadData()} instead of crashing, and then
 * delivers the data it was created with.
 *
 * @param <D> data type
 */
public abstract class ThrowableLoader<D> extends AsyncLoader<D> {

	private final D data;

	private Exception exception;

	public ThrowableLoader(Context context, D data) {
		super(context);
		this.data = data;
	}

	@Override
	public D loadInBackground() {
		// Reset first, so that after a successful loadData an earlier failure is not reported as
		// this load's.
		exception = null;
		try {
			return loadData();
		} catch (Exception e) {
			exception = e;
			return data;
		}
	}

	/**
	 * Returns the exception of the last load and forgets it, so each one is reported once.
	 */
	public Exception clearException() {
		Exception last = exception;
		exception = null;
		return last;
	}

	public abstract D loadData() throws Exception;
}
