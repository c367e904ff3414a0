/*
 * Delivers an ad to a listener, first from the copy cached in Settings and then, when that copy is
 * missing or older than timeoutMs and the network is up, from a fresh fetch on the executor.
 * FetchTask stores the new ad and posts it as message 1 to a main-looper Handler.
 * SafeHandlerCallback forwards that message to handleMessage here, so the listener receives the
 * fetched ad on the main thread.
 */
package us.telmemex.sdk.fetch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import us.telmemex.sdk.Settings;
import us.telmemex.sdk.api.AdProvider;
import us.telmemex.sdk.model.Ad;
import us.telmemex.sdk.network.ConnectivityMonitor;
import us.telmemex.sdk.utils.SafeHandlerCallback;

public final class AdFetcher implements Handler.Callback {
	
	public interface Listener {
		void onAdFetched(Ad ad);
	}
	
	private final AdProvider adProvider;
	private final Settings settings;
	private final ExecutorService executor;
	private final ConnectivityMonitor connectivityMonitor;
	private final int timeoutMs;
	private final Handler handler;
	private Future fetchFuture;
	private Listener listener;
	
	public AdFetcher(AdProvider adProvider, Settings settings, ExecutorService executor, ConnectivityMonitor connectivityMonitor, int timeoutMs) {
		this.adProvider = adProvider;
		this.settings = settings;
		this.executor = executor;
		this.timeoutMs = timeoutMs;
		this.connectivityMonitor = connectivityMonitor;
		this.handler = new Handler(Looper.getMainLooper(), new SafeHandlerCallback(this));
	}
	
	public final void fetch(Listener listener) {
		Ad ad = settings.getAd();
		if (ad != null) {
			// The cached ad is handed over at once even when stale, so one fetch call can reach
			// the listener twice: now, and again when the refresh arrives.
			listener.onAdFetched(ad);
		}
		// Example: with timeoutMs 60000 and an ad saved 90000 ms ago, 90000 > 60000, so a refresh
		// starts; at 30000 ms no refresh starts.
		if ((ad == null || System.currentTimeMillis() - ad.getDate().getTime() > timeoutMs) && connectivityMonitor.isConnected()) {
			// Only the latest listener is kept, even while a task is running. If fetch is called
			// twice before the task finishes, the fetched ad goes to the second listener only.
			this.listener = listener;
			boolean taskRunning = fetchFuture != null && !fetchFuture.isDone();
			if (!taskRunning) {
				fetchFuture = executor.submit(new FetchTask(adProvider, settings, handler, 1));
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Message 1 carries the ad that FetchTask stored. Other codes return false and are
			// left to the Handler's own handling.
			listener.onAdFetched((Ad) msg.obj);
			return true;
		}
		return false;
	}
	
}
