/*
 * Background job that tries to deliver a single event right away and falls back to saving it in
 * the EventStore for a later flush.
 */
package us.telmemex.sdk.storage;

import java.util.ArrayList;
import java.util.List;

import us.telmemex.sdk.api.AdProvider;
import us.telmemex.sdk.model.Event;
import us.telmemex.sdk.network.ConnectivityMonitor;
import us.telmemex.sdk.utils.Task;

public final class SendEventTask extends Task {

	private final Event event;
	private final AdProvider adProvider;
	private final EventStore eventStore;
	private final ConnectivityMonitor connectivityMonitor;
	
	public SendEventTask(Event event, AdProvider adProvider, EventStore eventStore, ConnectivityMonitor connectivityMonitor) {
		this.event = event;
		this.adProvider = adProvider;
		this.eventStore = eventStore;
		this.connectivityMonitor = connectivityMonitor;
	}
	
	@Override
	public final void execute() throws Exception {
		List<Event> events = new ArrayList<Event>();
		events.add(event);
		// When offline, no send is attempted and the event goes straight to storage.
		if (!connectivityMonitor.isConnected()) {
			storeEvents(events);
		}
		else {
			try {
				adProvider.sendEvents(events);
			}
			catch (Throwable t) {
				storeEvents(events);
			}
		}
	}
	
	/**
	 * Storage failures are swallowed here, so execute does not throw after a failed send.
	 */
	private void storeEvents(List<Event> events) {
		try {
			eventStore.addEvents(events);
		} catch (Throwable t) {
			//events that can't be stored are dropped
		}
	}

}
