/*
 * Drives AdDisplayManager.show against a recording provider and checks three things: device info
 * is sent at most once, nothing is sent without a resumed activity or network, and a failed send
 * leaves the flag unset so that a later show tries again. Every show builds a new manager but
 * shares this test's Settings, so the sent flag carries from one call to the next.
 */
package us.telmemex.sdk.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static us.telmemex.sdk.TestSupport.finish;
import static us.telmemex.sdk.TestSupport.goOffline;

import android.app.Activity;
import android.app.Application;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import us.telmemex.sdk.Settings;
import us.telmemex.sdk.api.StandInAdProvider;
import us.telmemex.sdk.core.ActivityProvider;
import us.telmemex.sdk.network.ConnectivityMonitor;

@RunWith(RobolectricTestRunner.class)
public class AdDisplayManagerTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final Settings settings = new Settings(app);
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Registered before any activity is built, so it sees the resumes and pauses that the tests
	 * cause.
	 */
	private final ActivityProvider activityProvider = new ActivityProvider(app);

	/**
	 * finish lets the queued send complete before the test inspects the provider or the flag.
	 */
	private void show(StandInAdProvider adService) throws Exception {
		new AdDisplayManager(adService, settings, executor, activityProvider, new ConnectivityMonitor(app)).show();
		finish(executor);
	}

	@Test
	public void sendsDeviceInfoOnce() throws Exception {
		StandInAdProvider adService = new StandInAdProvider();
		Robolectric.buildActivity(Activity.class).setup();
		show(adService);
		show(adService);
		assertEquals(1, adService.deviceInfos.size());
		// The payload is DeviceInfo's JSON, so its packageName equals the app's.
		assertEquals(app.getPackageName(), adService.deviceInfos.get(0).getString("packageName"));
		assertTrue(settings.isDeviceInfoSent());
	}

	@Test
	public void sendsNothingWithoutAResumedActivityOrOffline() throws Exception {
		StandInAdProvider adService = new StandInAdProvider();
		// First case: no activity has been resumed yet.
		show(adService);
		ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
		// Second case: ActivityProvider forgets an activity on pause, so the current activity is
		// null again.
		activity.pause();
		show(adService);
		activity.resume();
		// Third case: an activity is resumed but there is no network.
		goOffline();
		show(adService);
		assertTrue(adService.deviceInfos.isEmpty());
		assertFalse(settings.isDeviceInfoSent());
	}

	@Test
	public void failedSendIsTriedAgainByALaterShow() throws Exception {
		// Throws on the first sendDeviceInfo only. The failed field lives in this anonymous
		// subclass, so the second call records normally.
		StandInAdProvider adService = new StandInAdProvider() {
			private boolean failed;

			@Override
			public void sendDeviceInfo(JSONObject deviceInfo) throws IOException {
				if (!failed) {
					failed = true;
					throw new IOException("service down");
				}
				super.sendDeviceInfo(deviceInfo);
			}
		};
		Robolectric.buildActivity(Activity.class).setup();
		show(adService);
		// The flag stays unset after the failure, which is what lets the next show retry.
		assertFalse(settings.isDeviceInfoSent());
		show(adService);
		assertEquals(1, adService.deviceInfos.size());
		assertTrue(settings.isDeviceInfoSent());
	}

}
