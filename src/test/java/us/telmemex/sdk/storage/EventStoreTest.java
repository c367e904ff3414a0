/*
 * Checks that EventStore keeps an event added twice only once, persists events to its file for a
 * new store to read, and skips lines that do not parse back into events.
 */
package us.telmemex.sdk.storage;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import us.telmemex.sdk.model.Event;

public class EventStoreTest {

	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	private final Event event = new Event("opened");

	@Test
	public void eventStoredTwiceIsKeptOnceAndSurvivesANewStore() throws Exception {
		File file = new File(folder.getRoot(), "events");
		EventStore eventStore = new EventStore(file);
		eventStore.addEvents(Collections.singletonList(event));
		// Same event, same local id, so the second add keeps the count at one.
		eventStore.addEvents(Collections.singletonList(event));
		assertEquals(Collections.singletonList(event), new EventStore(file).getEvents());
	}

	@Test
	public void lineThatCantBeParsedIsSkipped() throws Exception {
		File file = new File(folder.getRoot(), "events");
		new EventStore(file).addEvents(Collections.singletonList(event));
		FileWriter writer = new FileWriter(file, true);
		// Appended lines, assuming one event per line. The second line has no id, and
		// Event.fromJson reads the id with getString, which throws on a missing key, so both lines
		// fail to parse.
		writer.write("not json\n{\"name\":\"no id\",\"date\":1}\n");
		writer.close();
		List<Event> events = new EventStore(file).getEvents();
		// Only the properly stored event survives the two bad lines.
		assertEquals(Collections.singletonList(event), events);
	}

}
