package us.telmemex.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class ThreadUtils {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * Runs callable on the main thread and waits up to 15 s for it. Returns null on timeout,
	 * interrupt or exception.
	 */
	public static <T> T callOnMainThread(final Callable<T> callable) {
		T result = null;
		if (isMainThread()) {
			try {
				result = callable.call();
			}
			catch (Exception e) {
				//result stays null
			}
		}
		else {
			// Posting from the main thread and then waiting would deadlock, which is why that case
			// runs the callable directly.
			final AtomicReference<T> box = new AtomicReference<T>();
			final CountDownLatch done = new CountDownLatch(1);
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					T result = null;
					try {
						result = callable.call();
					} catch (Exception e) {
						//result stays null
					}
					// Hands the result on without waiting, in case the caller has already given up.
					box.set(result);
					done.countDown();
				}
			});
			try {
				if (done.await(15, TimeUnit.SECONDS)) {
					result = box.get();
				}
			}
			catch (Exception e) {
				//interrupted
			}
		}
		return result;
	}
	
	public static void runOnMainThread(Task task) {
		if (isMainThread()) {
			task.run();
		}
		else {
			// Runs later without waiting for it to finish.
			mainHandler.post(task);	
		}
	}

	private static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	
}
