/*
 * Runs AdFetcher with a recording provider and checks three things: a fetched ad is cached and
 * handed to the callback, a cached ad is handed over and refreshed only once it is older than the
 * age limit, and offline nothing happens. Each fetch builds a new provider, so service ads are
 * always numbered from ad-1.
 */
package us.telmemex.sdk.fetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static us.telmemex.sdk.TestSupport.finish;
import static us.telmemex.sdk.TestSupport.goOffline;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.telmemex.sdk.Settings;
import us.telmemex.sdk.api.StandInAdProvider;
import us.telmemex.sdk.model.Ad;
import us.telmemex.sdk.network.ConnectivityMonitor;

@RunWith(RobolectricTestRunner.class)
public class AdFetcherTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final Settings settings = new Settings(app);
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final List<String> fetchedIds = new ArrayList<String>();

	/**
	 * timeoutMs is passed as the fetcher's age limit for the cached ad. finish lets both the
	 * worker and the main-looper callback run before the assertions.
	 */
	private void fetch(int timeoutMs) throws Exception {
		AdFetcher adFetcher = new AdFetcher(new StandInAdProvider(), settings, executor, new ConnectivityMonitor(app), timeoutMs);
		adFetcher.fetch(ad -> {
			// The callback must arrive on the main thread even though fetching runs on the
			// executor.
			assertTrue(Looper.myLooper() == Looper.getMainLooper());
			fetchedIds.add(ad.getId());
		});
		finish(executor);
	}

	@Test
	public void fetchesCachesAndHandsOverTheAd() throws Exception {
		fetch(60000);
		assertEquals("[ad-1]", fetchedIds.toString());
		assertEquals("ad-1", settings.getAd().getId());
	}

	@Test
	public void cachedAdIsHandedOverAndRefreshedOnlyWhenOlderThanTheAge() throws Exception {
		// Cached 10000 ms ago.
		settings.setAd(new Ad("cached", new Date(System.currentTimeMillis() - 10000)));
		// 10000 < 60000, so the cached ad is still fresh: it is handed over and the service is not
		// called.
		fetch(60000);
		assertEquals("[cached]", fetchedIds.toString());
		// 10000 > 5000, so the stale ad is handed over first and then replaced by ad-1 from the
		// service. That explains the order cached, cached, ad-1.
		fetch(5000);
		assertEquals("[cached, cached, ad-1]", fetchedIds.toString());
	}

	@Test
	public void offlineNothingIsFetched() throws Exception {
		goOffline();
		fetch(60000);
		assertTrue(fetchedIds.isEmpty());
		// Offline, nothing is fetched, so nothing is cached either.
		assertNull(settings.getAd());
	}

}
