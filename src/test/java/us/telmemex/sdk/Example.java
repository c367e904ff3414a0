/*
 * Wires the SDK's parts to one application, one settings store, one connectivity monitor and one
 * worker thread, then runs each job once and prints what happened. The jobs are an ad fetched from
 * the service and then from the cache, device info sent by two shows, an event sent online, an
 * event stored offline and flushed once connectivity returns, and a payload encrypted. Every step
 * that hands work to the executor is followed by finish, so its result and any main-looper
 * callback land before the next print.
 */
package us.telmemex.sdk;

import static org.robolectric.Shadows.shadowOf;
import static us.telmemex.sdk.TestSupport.finish;
import static us.telmemex.sdk.TestSupport.goOffline;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.telmemex.sdk.api.StandInAdProvider;
import us.telmemex.sdk.core.ActivityProvider;
import us.telmemex.sdk.display.AdDisplayManager;
import us.telmemex.sdk.fetch.AdFetcher;
import us.telmemex.sdk.model.Event;
import us.telmemex.sdk.network.ConnectivityMonitor;
import us.telmemex.sdk.storage.EventSender;
import us.telmemex.sdk.storage.EventStore;
import us.telmemex.sdk.utils.Crypto;

/**
 * The README example: an app's wiring of the SDK, then each job once. Run it with
 * mvn -B test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Settings settings = new Settings(app);
		ConnectivityMonitor connectivityMonitor = new ConnectivityMonitor(app);
		ActivityProvider activityProvider = new ActivityProvider(app);
		File eventsFile = new File(app.getFilesDir(), "events");
		EventStore eventStore = new EventStore(eventsFile);
		// One worker thread runs tasks in order, so the empty task that finish submits waits
		// behind every queued job of all three users.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		StandInAdProvider adService = new StandInAdProvider();
		// The last argument is the cached ad's age limit: 5 * 60 * 1000 = 300000 ms, five minutes.
		// So the second fetch finds the ad cached moments earlier still fresh.
		AdFetcher adFetcher = new AdFetcher(adService, settings, executor, connectivityMonitor, 5 * 60 * 1000);
		AdDisplayManager adDisplayManager = new AdDisplayManager(adService, settings, executor, activityProvider, connectivityMonitor);
		EventSender eventSender = new EventSender(adService, executor, eventStore, connectivityMonitor);
		// Stored events go out when the network comes back.
		connectivityMonitor.addListener(eventSender::flush);
		// Show sends nothing without a resumed activity. ActivityProvider was registered above, so
		// it sees this activity resume.
		Robolectric.buildActivity(Activity.class).setup();

		// With nothing cached yet, the ad comes from the service as ad-1 and is cached.
		adFetcher.fetch(ad -> System.out.println("ad fetched from the service: " + ad.getId()));
		finish(executor);
		adFetcher.fetch(ad -> System.out.println("ad fetched from the cache: " + ad.getId()));
		finish(executor);

		adDisplayManager.show();
		finish(executor);
		// The second show finds the sent flag in Settings, so deviceInfos prints a single entry.
		adDisplayManager.show();
		finish(executor);
		System.out.println("device info sent: " + adService.deviceInfos);

		eventSender.enqueue(new Event("opened"));
		finish(executor);
		System.out.println("events sent online: " + json(adService.eventCalls.get(0)));

		// The connected network is saved before going offline so that it can be restored later.
		ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivityManager.getActiveNetworkInfo();
		goOffline();
		// Offline, enqueue keeps the event in the store file instead of sending it.
		eventSender.enqueue(new Event("clicked"));
		finish(executor);
		System.out.println("stored offline: " + new String(Files.readAllBytes(eventsFile.toPath()), StandardCharsets.UTF_8).trim());

		// Restoring the network alone tells no one. The broadcast makes the monitor call flush,
		// which sends the stored event as the second call and empties the store.
		shadowOf(connectivityManager).setActiveNetworkInfo(network);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		finish(executor);
		System.out.println("flushed when back online: " + json(adService.eventCalls.get(1)) + ", left in the store: " + eventStore.getEvents().size());

		Crypto crypto = new Crypto("000102030405060708090a0b0c0d0e0f");
		byte[] encrypted = crypto.encrypt("{\"payload\":1}".getBytes(StandardCharsets.UTF_8), crypto.newIv());
		// CryptoTest Base64-decodes encrypt's output, so the output is ASCII text. trim drops any
		// trailing line break.
		System.out.println("payload encrypted: " + new String(encrypted, StandardCharsets.US_ASCII).trim());
		executor.shutdown();
	}

	/**
	 * Wraps the events under "events". As CryptoTest shows for ads, putJson writes each item's
	 * toJson(), and Event's plain toJson() leaves out the id.
	 */
	private static JSONObject json(List<Event> events) throws Exception {
		JSONObject jsonObject = new JSONObject();
		Crypto.putJson(jsonObject, "events", events);
		return jsonObject;
	}

}
