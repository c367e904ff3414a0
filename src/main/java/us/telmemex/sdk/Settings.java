package us.telmemex.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import us.telmemex.sdk.model.Ad;

/**
 * The SDK's state that outlives the process, kept in the app's SharedPreferences.
 */
public final class Settings {

	/**
	 * commit() blocks until the write is done, so a second Settings made right after reads the
	 * flag back.
	 */
	private static final String PREFERENCES_NAME = "us.telmemex.sdk";
	private static final String DEVICE_INFO_SENT = "deviceInfoSent";
	private static final String AD = "ad";

	private final SharedPreferences preferences;

	public Settings(Context context) {
		this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public final boolean isDeviceInfoSent() {
		return preferences.getBoolean(DEVICE_INFO_SENT, false);
	}

	public final void markDeviceInfoSent() {
		preferences.edit().putBoolean(DEVICE_INFO_SENT, true).commit();
	}

	/**
	 * Gives null when no ad is stored or the stored one can't be read.
	 */
	public final Ad getAd() {
		String adJson = preferences.getString(AD, null);
		if (adJson != null) {
			try {
				// A stored ad with a missing or non-numeric date also throws JSONException here
				// and so gives null.
				return Ad.fromJson(new JSONObject(adJson));
			}
			catch (JSONException e) {
				//an ad that can't be read counts as none
			}
		}
		return null;
	}

	public final void setAd(Ad ad) throws JSONException {
		// If toJson throws, nothing is written and the stored ad stays as it was.
		preferences.edit().putString(AD, ad.toJson().toString()).commit();
	}

}
