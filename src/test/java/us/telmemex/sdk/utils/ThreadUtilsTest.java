/*
 * Checks that ThreadUtils.callOnMainThread runs its callable on the main thread and returns the
 * value to a waiting worker, and that a caller interrupted while waiting does not leave the main
 * looper blocked.
 */
package us.telmemex.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThreadUtilsTest {

	@Test
	public void callOnMainThreadFromAWorkerGivesTheValue() throws Exception {
		AtomicReference<Boolean> onMainThread = new AtomicReference<Boolean>();
		// The callable reports whether it runs on the main looper's thread.
		Thread worker = new Thread(() -> onMainThread.set(ThreadUtils.callOnMainThread(() -> Looper.myLooper() == Looper.getMainLooper())));
		worker.start();
		// The main looper runs posted work only when this thread idles it, so the test alternates
		// idling with 10 ms joins until the worker returns.
		while (worker.isAlive()) {
			shadowOf(Looper.getMainLooper()).idle();
			worker.join(10);
		}
		assertEquals(Boolean.TRUE, onMainThread.get());
	}

	@Test
	public void mainThreadDoesNotWaitForACallerThatGaveUp() throws Exception {
		Thread worker = new Thread(() -> ThreadUtils.callOnMainThread(() -> "late"));
		worker.start();
		// Waits until the worker's call has been posted to the main looper.
		while (shadowOf(Looper.getMainLooper()).isIdle()) {
			Thread.sleep(1);
		}
		// The worker gives up waiting before the main looper runs the posted call.
		worker.interrupt();
		worker.join();
		long start = System.nanoTime();
		shadowOf(Looper.getMainLooper()).idle();
		// Running the abandoned call must finish within 5_000_000_000 ns, five seconds.
		assertTrue(System.nanoTime() - start < 5_000_000_000L);
	}

}
