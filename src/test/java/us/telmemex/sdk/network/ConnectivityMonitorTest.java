/*
 * Checks that ConnectivityMonitor calls its listeners on a connectivity broadcast only while
 * connected. JUnit builds a new instance for each test, so every test starts with a new monitor
 * and a zero counter.
 */
package us.telmemex.sdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.telmemex.sdk.TestSupport.goOffline;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityMonitorTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ConnectivityMonitor monitor = new ConnectivityMonitor(app);
	private final AtomicInteger calls = new AtomicInteger();

	private void broadcast() {
		// The listener is added before the broadcast so that it can hear it.
		monitor.addListener(calls::incrementAndGet);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Broadcasts reach the receiver only when the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listenerHearsTheNetworkComeBack() {
		// The default emulated network is connected, so the listener runs exactly once.
		broadcast();
		assertTrue(monitor.isConnected());
		assertEquals(1, calls.get());
	}

	@Test
	public void listenerIsNotCalledWhileDisconnected() {
		// No active network, so the broadcast updates isConnected to false and calls no listener.
		goOffline();
		broadcast();
		assertFalse(monitor.isConnected());
		assertEquals(0, calls.get());
	}

}
