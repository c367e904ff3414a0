/*
 * Background job that asks AdProvider for an ad, caches it in Settings and then posts it to the
 * given Handler so that it reaches the main thread.
 */
package us.telmemex.sdk.fetch;

import android.os.Handler;

import us.telmemex.sdk.Settings;
import us.telmemex.sdk.api.AdProvider;
import us.telmemex.sdk.model.Ad;
import us.telmemex.sdk.utils.Task;

final class FetchTask extends Task {

	private final AdProvider adProvider;
	private final Settings settings;
	private final Handler handler;
	private final int messageType;
	
	public FetchTask(AdProvider adProvider, Settings settings, Handler handler, int messageType) {
		this.adProvider = adProvider;
		this.settings = settings;
		this.handler = handler;
		this.messageType = 1;
	}

	@Override
	public final void execute() throws Exception {
		Ad ad = adProvider.fetchAd();
		// The ad is cached before posting, so a fetch() that runs after the message already finds
		// this ad in Settings. If fetchAd throws, nothing is posted.
		settings.setAd(ad);
		handler.obtainMessage(messageType, ad).sendToTarget();
	}
	
}
