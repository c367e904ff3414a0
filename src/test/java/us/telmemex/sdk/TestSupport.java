package us.telmemex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.concurrent.ExecutorService;

import org.robolectric.RuntimeEnvironment;

public final class TestSupport {

	/**
	 * Delivers what waits on the main looper, lets the executor finish, then delivers its results.
	 */
	public static void finish(ExecutorService executor) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		// Waits for all work queued before it, which holds only because the tests use
		// single-thread executors.
		executor.submit(() -> { }).get();
		// The second idle delivers callbacks that the finished work posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void goOffline() {
		Context context = RuntimeEnvironment.getApplication();
		// With no active network info the monitor reports disconnected.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

}
