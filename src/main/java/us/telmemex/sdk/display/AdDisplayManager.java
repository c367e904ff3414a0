/*
 * Starts a one-time background upload of device information while an activity is in the
 * foreground. show() checks, in order, that a current activity exists, that Settings does not yet
 * record the info as sent, that no earlier submission is still pending, and that the network is
 * up. Only then does it submit an AdDisplayTask to the shared executor, keeping its Future to
 * block overlapping submissions.
 */
package us.telmemex.sdk.display;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import us.telmemex.sdk.Settings;
import us.telmemex.sdk.api.AdProvider;
import us.telmemex.sdk.core.ActivityProvider;
import us.telmemex.sdk.network.ConnectivityMonitor;

public final class AdDisplayManager {

	private final AdProvider adProvider;
	private final Settings settings;
	private final ExecutorService executor;
	private final ActivityProvider activityProvider;
	private final ConnectivityMonitor connectivityMonitor;
	private Future displayFuture;

	public AdDisplayManager(AdProvider adProvider, Settings settings, ExecutorService executor, ActivityProvider activityProvider, ConnectivityMonitor connectivityMonitor) {
		this.adProvider = adProvider;
		this.settings = settings;
		this.executor = executor;
		this.activityProvider = activityProvider;
		this.connectivityMonitor = connectivityMonitor;
	}

	public final void show() {
		Activity activity = activityProvider.getCurrentActivity();
		if (activity != null) {
			//There is activity.
			if (!settings.isDeviceInfoSent()) {
				// A Future that is not done means an earlier task is still queued or running, so a
				// repeated show() does nothing. Settings is only marked after the task finishes,
				// so this check is what prevents duplicate uploads in the meantime.
				if (!(displayFuture != null && !displayFuture.isDone()) && connectivityMonitor.isConnected()) {
					// The application context is passed rather than the activity, so the
					// background task does not hold the activity itself.
					Context context = activity.getApplicationContext();
					displayFuture = executor.submit(new AdDisplayTask(adProvider, settings, context));
				}
			}
		}
	}

}
