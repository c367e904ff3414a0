/*
 * Builds the JSON object of device and app facts: manufacturer, model, OS release, SDK level,
 * default locale and package name. AdDisplayManagerTest reads packageName back from what the ad
 * service receives.
 */
package us.telmemex.sdk.common.device;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import us.telmemex.sdk.utils.Crypto;

/**
 * A few facts about the device and the app, as sent to the ad service.
 */
public final class DeviceInfo {

	public final JSONObject collect(Context context) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		Crypto.putJson(jsonObject, "manufacturer", Build.MANUFACTURER);
		Crypto.putJson(jsonObject, "model", Build.MODEL);
		Crypto.putJson(jsonObject, "osVersion", Build.VERSION.RELEASE);
		// SDK_INT is an int, so this is a JSON number, unlike the string fields around it.
		Crypto.putJson(jsonObject, "sdkLevel", Build.VERSION.SDK_INT);
		Crypto.putJson(jsonObject, "locale", Locale.getDefault().toString());
		Crypto.putJson(jsonObject, "packageName", context.getPackageName());
		return jsonObject;
	}

}
