/*
 * Reports whether the device has an active, connected network and notifies listeners when a
 * connectivity broadcast arrives while connected. The broadcast receiver is registered lazily on
 * the first addListener call. Listeners are kept in a set, so adding the same one twice keeps a
 * single entry.
 */
package us.telmemex.sdk.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashSet;
import java.util.Set;

public final class ConnectivityMonitor {

	public interface Listener {
		void onConnectivityChanged();
	}
	
	private final Context context;
	private boolean receiverRegistered;
	private final Set<Listener> listeners;
	private final BroadcastReceiver receiver;
	
	public ConnectivityMonitor(Context context) {
		this.listeners = new HashSet<Listener>();
		
		this.receiver =  new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only broadcasts that leave the device connected are passed on, so listeners hear
				// when connectivity returns but not when it is lost.
				if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) && isConnected()) {
					// A receiver registered without a Handler gets onReceive on the main thread,
					// so listeners are called there.
					for (Listener listener : listeners) {
						listener.onConnectivityChanged();
					}
				}
			}
		};
		
		this.context = context;
	}
	
	public final void addListener(Listener listener) {
		// Registers the receiver only once.
		if (!receiverRegistered) {
			IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(receiver, filter);
			receiverRegistered = true;
		}
		this.listeners.add(listener);
	}
	
	public final boolean isConnected() {
		boolean connected = true;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			// A null NetworkInfo means there is no active network, which gives false.
			connected = networkInfo != null && networkInfo.isConnected();
		}
		catch (Exception e) {
			//assume connected when the network state can't be read
		}
		return connected;
	}
	
}
