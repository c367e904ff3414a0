package us.telmemex.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows the app's activities and knows the one that is resumed now.
 */
public final class ActivityProvider implements Application.ActivityLifecycleCallbacks {

	/**
	 * Held weakly, so that a resumed activity is not kept alive by the SDK.
	 */
	private volatile WeakReference<Activity> currentActivity = new WeakReference<Activity>(null);

	/**
	 * Registers itself here, so an activity resumed before construction is not seen until its next
	 * resume.
	 */
	public ActivityProvider(Application application) {
		application.registerActivityLifecycleCallbacks(this);
	}

	/**
	 * Gives null when no activity is resumed.
	 */
	public final Activity getCurrentActivity() {
		// Also null once the held activity has been garbage collected.
		return currentActivity.get();
	}

	@Override
	public final void onActivityResumed(Activity activity) {
		// The field is volatile, so a worker thread calling getCurrentActivity sees the latest
		// resume.
		currentActivity = new WeakReference<Activity>(activity);
	}

	@Override
	public final void onActivityPaused(Activity activity) {
		// Compared by identity so that the pause of some other activity does not clear the one
		// held.
		if (currentActivity.get() == activity) {
			currentActivity = new WeakReference<Activity>(null);
		}
	}

	@Override
	public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public final void onActivityStarted(Activity activity) {
	}

	@Override
	public final void onActivityStopped(Activity activity) {
	}

	@Override
	public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public final void onActivityDestroyed(Activity activity) {
	}

}
