/*
 * Stands in for the ad service, which is not part of this library and is not rebuilt here. It
 * serves a new ad on each fetch and keeps the device info and events that it is sent, so that
 * the README example and the tests can look at them.
 */
package us.telmemex.sdk.api;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import us.telmemex.sdk.model.Ad;
import us.telmemex.sdk.model.Event;

public class StandInAdProvider implements AdProvider {

	public final List<JSONObject> deviceInfos = new CopyOnWriteArrayList<JSONObject>();
	public final List<List<Event>> eventCalls = new CopyOnWriteArrayList<List<Event>>();
	private final AtomicInteger adCount = new AtomicInteger();

	@Override
	public Ad fetchAd() {
		return new Ad("ad-" + adCount.incrementAndGet(), new Date());
	}

	@Override
	public void sendDeviceInfo(JSONObject deviceInfo) throws IOException {
		deviceInfos.add(deviceInfo);
	}

	@Override
	public void sendEvents(List<Event> events) throws IOException {
		eventCalls.add(events);
	}

}
