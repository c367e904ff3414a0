package us.telmemex.sdk.model;

import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import us.telmemex.sdk.utils.Crypto;

/**
 * Something that happened in the app, with the date it happened. Events are equal when their
 * local ids are.
 */
public final class Event implements JsonConvertible {

	/**
	 * Local only: it tells stored events apart and is not sent out.
	 */
	private final String id;
	private final String name;
	private final Date date;

	public Event(String name) {
		// Each new event gets a random id and the current time, so two events with the same name
		// stay distinct.
		this(UUID.randomUUID().toString(), name, new Date());
	}

	private Event(String id, String name, Date date) {
		this.id = id;
		this.name = name;
		this.date = date;
	}

	@Override
	public final JSONObject toJson() throws JSONException {
		// The plain form leaves the id out; stored events need toJson(true) for fromJson to read
		// them back.
		return toJson(false);
	}

	public final JSONObject toJson(boolean withId) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		if (withId) {
			Crypto.putJson(jsonObject, "id", id);
		}
		Crypto.putJson(jsonObject, "name", name);
		Crypto.putJson(jsonObject, "date", date.getTime());
		return jsonObject;
	}

	/**
	 * Reads what toJson(true) wrote.
	 */
	public static Event fromJson(JSONObject jsonObject) throws JSONException {
		// The id is read with getString, so a line without one throws JSONException, and
		// EventStore skips that line.
		return new Event(jsonObject.getString("id"), Crypto.getString(jsonObject, "name"), new Date(jsonObject.getLong("date")));
	}

	@Override
	public final boolean equals(Object o) {
		// Name and date play no part, so a copy read back from storage equals the event it was
		// written from.
		return o instanceof Event && id.equals(((Event) o).id);
	}

	@Override
	public final int hashCode() {
		return id.hashCode();
	}

}
