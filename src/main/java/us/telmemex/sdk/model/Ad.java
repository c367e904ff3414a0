/*
 * Holds an ad's id and the date it was served, and converts both to and from JSON. Settings uses
 * this form to cache the ad.
 */
package us.telmemex.sdk.model;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import us.telmemex.sdk.utils.Crypto;

/**
 * An ad as the ad service serves it, with the date it was served.
 */
public final class Ad implements JsonConvertible {

	private final String id;
	private final Date date;

	public Ad(String id, Date date) {
		this.id = id;
		this.date = date;
	}

	public final String getId() {
		return id;
	}

	public final Date getDate() {
		return date;
	}

	@Override
	public final JSONObject toJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		Crypto.putJson(jsonObject, "id", id);
		// The date is stored as epoch milliseconds, so new Date(7) becomes 7.
		Crypto.putJson(jsonObject, "date", date.getTime());
		return jsonObject;
	}

	public static Ad fromJson(JSONObject jsonObject) throws JSONException {
		// A missing id reads as null, as CryptoTest checks for getString, but a missing date makes
		// getLong throw JSONException, which Settings.getAd turns into no ad.
		return new Ad(Crypto.getString(jsonObject, "id"), new Date(jsonObject.getLong("date")));
	}

}
