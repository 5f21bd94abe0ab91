/*
 * Runs a Callable on a new thread and hands its stages to the main thread through one Handler. The
 * worker blocks on a latch while onPreExecute and onSuccess run. onException and onFinally are
 * posted in that order, so they also run in that order.
 */
package net.dalravo.mobile.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * A Callable run on its own background thread. onPreExecute, onSuccess, onException and
 * onFinally run on the main thread; onPreExecute ends before call() starts. An exception from
 * onPreExecute, call() or onSuccess goes to onException; onFinally always runs last.
 */
public abstract class SafeAsyncTask<ResultT> implements Callable<ResultT> {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void execute() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					onMainAndWait(null, false);
					// call() starts only after onPreExecute has returned without throwing; a throw
					// there skips both call() and onSuccess.
					onMainAndWait(SafeAsyncTask.this.call(), true);
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							onException(e);
						}
					});
				} finally {
					// Errors that are not Exceptions are not caught above, but this still posts
					// onFinally.
					handler.post(new Runnable() {
						@Override
						public void run() {
							onFinally();
						}
					});
				}
			}
		}).start();
	}

	/** Runs onPreExecute, or onSuccess(result), on the main thread and rethrows what it threw. */
	private void onMainAndWait(final ResultT result, final boolean success) throws Exception {
		final Exception[] thrown = new Exception[1];
		final CountDownLatch done = new CountDownLatch(1);
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (success) {
						onSuccess(result);
					} else {
						onPreExecute();
					}
				} catch (Exception e) {
					thrown[0] = e;
				} finally {
					done.countDown();
				}
			}
		});
		// Waits until the posted stage has finished; if the wait is interrupted, the
		// InterruptedException goes to onException.
		done.await();
		if (thrown[0] != null) {
			throw thrown[0];
		}
	}

	protected void onPreExecute() throws Exception {
	}

	protected void onSuccess(ResultT t) throws Exception {
	}

	protected void onException(Exception e) throws RuntimeException {
		Log.e("SafeAsyncTask", "Exception caught during background processing", e);
	}

	protected void onFinally() throws RuntimeException {
	}
}
