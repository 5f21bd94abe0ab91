/*
 * Polls a condition while running the Robolectric main looper, which is paused between idle calls,
 * so results posted from background threads get delivered.
 */
package net.dalravo.mobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Waits of the tests: the app's network calls run on their own threads and post back to the main
 * looper, which Robolectric runs only when a test idles it.
 */
public class AppTest {

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// The sleep is real time, giving worker threads room to post. An exception thrown by
			// the condition ends the wait and reaches the caller.
			if (condition.call()) return;
			Thread.sleep(20);
		}
		fail("timed out waiting");
	}
}
