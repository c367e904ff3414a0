/*
 * Front end for delivering events. enqueue hands each event to its own SendEventTask on the
 * executor, which sends the event at once or saves it in the EventStore. flush submits a FlushTask
 * that resends whatever the store holds.
 */
package us.telmemex.sdk.storage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import us.telmemex.sdk.api.AdProvider;
import us.telmemex.sdk.model.Event;
import us.telmemex.sdk.network.ConnectivityMonitor;

public final class EventSender {

	private final AdProvider adProvider;
	private final ExecutorService executor;
	private final EventStore eventStore;
	private final ConnectivityMonitor connectivityMonitor;
	private Future flushFuture;

	public EventSender(AdProvider adProvider, ExecutorService executor, EventStore eventStore, ConnectivityMonitor connectivityMonitor) {
		this.adProvider = adProvider;
		this.executor = executor;
		this.eventStore = eventStore;
		this.connectivityMonitor = connectivityMonitor;
	}
	
	public final void flush() {
		// flush keeps its Future so that only one flush is queued or running at a time, and it
		// does nothing while offline.
		boolean taskRunning = flushFuture != null && !flushFuture.isDone();
		if (!taskRunning && connectivityMonitor.isConnected()) {
			flushFuture = executor.submit(new FlushTask(adProvider, eventStore));
		}
	}
	
	public final void enqueue(Event event) {
		// enqueue has no such guard, so each call submits a new task.
		executor.submit(new SendEventTask(event, adProvider, eventStore, connectivityMonitor));
	}

}
