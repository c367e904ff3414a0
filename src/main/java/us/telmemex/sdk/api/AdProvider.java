package us.telmemex.sdk.api;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

import us.telmemex.sdk.model.Ad;
import us.telmemex.sdk.model.Event;

/**
 * The SDK's way to the ad service; the app hands in an implementation.
 */
public interface AdProvider {

	Ad fetchAd() throws IOException;

	void sendDeviceInfo(JSONObject deviceInfo) throws IOException;

	/**
	 * An IOException here leaves the events in the store for a later flush, as EventSenderTest
	 * shows.
	 */
	void sendEvents(List<Event> events) throws IOException;

}
