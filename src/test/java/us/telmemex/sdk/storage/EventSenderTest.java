/*
 * Drives EventSender over a file-backed EventStore with a recording or failing provider. It checks
 * four things: online, an event goes out at once; flush sends all stored events in one call and
 * removes them; offline, events stay stored; and a failed send keeps the event. A fresh EventStore
 * on the same file shows what was really written.
 */
package us.telmemex.sdk.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static us.telmemex.sdk.TestSupport.finish;
import static us.telmemex.sdk.TestSupport.goOffline;

import android.app.Application;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.telmemex.sdk.api.StandInAdProvider;
import us.telmemex.sdk.model.Event;
import us.telmemex.sdk.network.ConnectivityMonitor;

@RunWith(RobolectricTestRunner.class)
public class EventSenderTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final File file = new File(app.getFilesDir(), "events");
	private final EventStore eventStore = new EventStore(file);
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final StandInAdProvider adService = new StandInAdProvider();
	private final Event event = new Event("opened");

	/**
	 * Each sender gets its own monitor but shares this test's store, executor and file.
	 */
	private EventSender eventSender(StandInAdProvider adService) {
		return new EventSender(adService, executor, eventStore, new ConnectivityMonitor(app));
	}

	@Test
	public void enqueuedEventIsSentAtOnceOnline() throws Exception {
		eventSender(adService).enqueue(event);
		finish(executor);
		// One call, carrying a list that holds just this event. Events compare by their local id.
		assertEquals(Collections.singletonList(Collections.singletonList(event)), adService.eventCalls);
		assertTrue(eventStore.getEvents().isEmpty());
	}

	@Test
	public void flushSendsStoredEventsInOneCallAndRemovesThem() throws Exception {
		Event other = new Event("clicked");
		// Two events are stored directly, so only flush can send them.
		eventStore.addEvents(Arrays.asList(event, other));
		eventSender(adService).flush();
		finish(executor);
		assertEquals(1, adService.eventCalls.size());
		// Compared as sets because the test does not fix the order within the call.
		assertEquals(new HashSet<Event>(Arrays.asList(event, other)), new HashSet<Event>(adService.eventCalls.get(0)));
		assertTrue(eventStore.getEvents().isEmpty());
		// A new store reads only the file, so this proves the removal reached the disk and not
		// only memory.
		assertTrue(new EventStore(file).getEvents().isEmpty());
	}

	@Test
	public void eventIsStoredOfflineAndNotFlushed() throws Exception {
		goOffline();
		EventSender eventSender = eventSender(adService);
		eventSender.enqueue(event);
		// Offline, flush sends nothing either, so the enqueued event stays stored.
		eventSender.flush();
		finish(executor);
		assertTrue(adService.eventCalls.isEmpty());
		// The event is read back from the file by a new store.
		assertEquals(Collections.singletonList(event), new EventStore(file).getEvents());
	}

	@Test
	public void eventIsStoredWhenTheSendFails() throws Exception {
		StandInAdProvider failingService = new StandInAdProvider() {
			@Override
			public void sendEvents(List<Event> events) throws IOException {
				throw new IOException("service down");
			}
		};
		// The send throws, so the event falls back to the store instead of being lost.
		eventSender(failingService).enqueue(event);
		finish(executor);
		assertEquals(Collections.singletonList(event), eventStore.getEvents());
	}

}
