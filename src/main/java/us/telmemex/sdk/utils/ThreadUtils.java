package us.telmemex.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Exchanger;
import java.util.concurrent.TimeUnit;

public final class ThreadUtils {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * Runs callable on the main thread and waits up to 15 s each way. Returns null on timeout,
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
			final Exchanger<T> exchanger = new Exchanger<T>();
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					T result = null;
					try {
						result = callable.call();
					} catch (Exception e) {
						//result stays null
					}
					try {
						// The timeout keeps the main thread from blocking forever if the caller
						// has already given up.
						exchanger.exchange(result, 15, TimeUnit.SECONDS);
					}
					catch (Exception e) {
						//timed out or interrupted
					}
				}
			});
			try {
				result = exchanger.exchange(null, 15, TimeUnit.SECONDS);
			}
			catch (Exception e) {
				//timed out or interrupted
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
