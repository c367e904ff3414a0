/*
 * Keeps unsent events in memory as a set backed by a file holding one JSON object per line. Each
 * public method is synchronized and loads the file into the set on first use. Adding and removing
 * rewrite the whole file from the set afterwards, so the file mirrors the set after every change.
 * Duplicates, as judged by Event's equals and hashCode, collapse into one entry.
 */
package us.telmemex.sdk.storage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import us.telmemex.sdk.common.io.StreamUtils;
import us.telmemex.sdk.model.Event;

public final class EventStore {

	private final Set<Event> events;
	private final File file;
	private boolean loaded;
	
	public EventStore(File file) {
		this.events = new HashSet<Event>();
		this.file = file;
	}
	
	public synchronized void addEvents(List<Event> events) throws IOException {
		ensureLoaded();
		this.events.addAll(events);
		persist();
	}
	
	public synchronized List<Event> getEvents() throws IOException {
		ensureLoaded();
		// Returns a copy, so callers such as FlushTask can iterate while other threads add or
		// remove events.
		return new ArrayList<Event>(events);
	}
	
	public synchronized void removeEvents(List<Event> events) throws IOException {
		ensureLoaded();
		this.events.removeAll(events);
		persist();
	}
	
	private void persist() throws IOException {
		List<Event> events = new ArrayList<Event>(this.events);
		writeEvents(events, file);
	}

	private void ensureLoaded() throws IOException {
		if (!loaded) {
			// The file is loaded at most once. If reading throws, loaded stays false and the next
			// call tries again.
			this.events.addAll(readEvents(file));
			loaded = true;
		}
	}
	
	private static void writeEvents(List<Event> events, File file) throws IOException {
		// FileWriter truncates the file, so a failure partway through leaves only the events
		// written so far.
		FileWriter writer = new FileWriter(file);
		try {
			for (Event event : events) {
				try {
					// An event whose JSON conversion or write fails is skipped, and the remaining
					// events are still written.
					String eventJson = event.toJson(true).toString();
					writer.write(eventJson);
					writer.write("\n");
				}
				catch (Exception e) {
					//skip
				}
			}
		}
		finally {
			StreamUtils.closeQuietly(writer);
		}
	}
	
	private static List<Event> readEvents(File file) throws IOException {
		if (file.exists()) {
			BufferedReader br = new BufferedReader(new FileReader(file));
			List<Event> events = new ArrayList<Event>();
			try {
				String line;
				while ((line = br.readLine()) != null) {
					try {
						// An unparsable line is dropped silently, so a damaged line loses only its
						// own event.
						events.add(Event.fromJson(new JSONObject(line)));
					}
					catch (Exception e) {
					}
				}
			}
			finally {
				StreamUtils.closeQuietly(br);
			}
			return events;	
		}
		else {
			// No file yet means there are no stored events.
			return Collections.emptyList();
		}
	}

}
