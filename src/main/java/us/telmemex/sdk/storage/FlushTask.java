/*
 * Background job that sends every stored event in one batch and then removes exactly that batch
 * from the store.
 */
package us.telmemex.sdk.storage;

import java.util.List;

import us.telmemex.sdk.api.AdProvider;
import us.telmemex.sdk.model.Event;
import us.telmemex.sdk.utils.Task;

public final class FlushTask extends Task {

	private final AdProvider adProvider;
	private final EventStore eventStore;
	
	public FlushTask(AdProvider adProvider, EventStore eventStore) {
		this.adProvider = adProvider;
		this.eventStore = eventStore;
	}
	
	@Override
	public final void execute() throws Exception {
		List<Event> events = eventStore.getEvents();
		if (!events.isEmpty()) {
			adProvider.sendEvents(events);
			// This runs only if sendEvents returned. On failure the events stay for the next
			// flush, and events added meanwhile survive because only the sent list is removed.
			eventStore.removeEvents(events);
		}
	}

}
