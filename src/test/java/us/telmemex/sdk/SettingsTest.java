/*
 * Checks that a cached ad and the device-info flag written through one Settings are read back by a
 * second Settings over the same preferences.
 */
package us.telmemex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.telmemex.sdk.model.Ad;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void cachedAdAndSentFlagAreReadBackByANewSettings() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Settings settings = new Settings(app);
		// Date 7 round-trips as the long 7 through toJson and fromJson, which the second assertion
		// checks.
		settings.setAd(new Ad("a", new Date(7)));
		settings.markDeviceInfoSent();
		// A new instance shares nothing in memory with the first, so it can only see what the
		// first wrote to preferences.
		Settings again = new Settings(app);
		assertEquals("a", again.getAd().getId());
		assertEquals(7, again.getAd().getDate().getTime());
		assertTrue(again.isDeviceInfoSent());
	}

}
