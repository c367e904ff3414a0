/*
 * Background job that collects device information from the application context, sends it through
 * AdProvider, and then records in Settings that it was sent.
 */
package us.telmemex.sdk.display;

import android.content.Context;

import us.telmemex.sdk.Settings;
import us.telmemex.sdk.api.AdProvider;
import us.telmemex.sdk.common.device.DeviceInfo;
import us.telmemex.sdk.utils.Task;

final class AdDisplayTask extends Task {

	private final AdProvider adProvider;
	private final Settings settings;
	private final Context context;
	
	public AdDisplayTask(AdProvider adProvider, Settings settings, Context context) {
		this.adProvider = adProvider;
		this.settings = settings;
		this.context = context;
	}
	
	@Override
	public final void execute() throws Exception {
		DeviceInfo deviceInfo = new DeviceInfo();
		adProvider.sendDeviceInfo(deviceInfo.collect(context));
		// This is reached only after the send returns. If collection or sending throws, Task.run
		// swallows the exception and the flag stays unset, so a later show() tries again.
		settings.markDeviceInfoSent();
	}

}
