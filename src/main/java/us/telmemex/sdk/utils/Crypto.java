/*
 * Combines static JSON helpers with AES encryption under a key given as a string. putJson writes
 * lists, maps and JsonConvertible values into a JSONObject, recursing into map values; getString
 * and getJsonObject read fields back. An instance turns its key string into bytes through
 * ByteUtils. encrypt applies AES in CBC mode with PKCS5 padding under a caller-supplied IV and
 * returns Base64 text as bytes, and newIv supplies a random IV for that call.
 */
package us.telmemex.sdk.utils;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.telmemex.sdk.model.JsonConvertible;

public class Crypto {

	public static void putJson(JSONObject jsonObject, String key, Object value) throws JSONException {
		if (value instanceof List) {
			JSONArray array = new JSONArray();
			List<?> values = (List<?>) value;
			if (value != null) {
				for (Object item : values) {
					if (item instanceof JsonConvertible) {
						item = ((JsonConvertible) item).toJson();
					}
					array.put(item);
				}
			}
			jsonObject.put(key, array);
		}
		else if (value instanceof Map) {
			JSONObject mapObject = new JSONObject();
			Map<?, ?> map = (Map<?, ?>) value;
			for (Map.Entry<?, ?> entry : map.entrySet()) {
				// Map keys are cast to String, so a map with non-String keys throws
				// ClassCastException.
				putJson(mapObject, (String) entry.getKey(), entry.getValue());
			}
			jsonObject.put(key, mapObject);
		}
		else {
			if (value == null) {
				// Null becomes JSONObject.NULL so that the key appears in the output; org.json's
				// put with a plain null removes the key instead.
				value = JSONObject.NULL;
			}
			if (value instanceof JsonConvertible) {
				value = ((JsonConvertible) value).toJson();
			}
			jsonObject.put(key, value);
		}
	}
	
	public static String getString(JSONObject jsonObject, String name) throws JSONException {
		// A missing key and an explicit JSON null both give null rather than a string.
		return jsonObject.isNull(name) ? null : jsonObject.getString(name);
	}
	
	public static JSONObject getJsonObject(JSONObject jsonObject, String name) throws JSONException {
		JSONObject value = jsonObject.getJSONObject(name);
		if (value == null) {
			throw new IllegalStateException(name + " is null in json");
		}
		return value;
	}
	
	private final SecureRandom rnd = new SecureRandom();
	private final byte[] key;
	
	public Crypto(String key) {
		this.key = ByteUtils.fromString(key);
	}

	public byte[] encrypt(byte[] bytes, byte[] iv) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(this.key, "AES");
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
			byte[] encrypted = cipher.doFinal(bytes);
			// Base64.DEFAULT wraps lines at 76 characters and ends with a newline.
			return Base64.encode(encrypted, Base64.DEFAULT);
		}
		catch (Exception e) {
			// Any cipher failure, such as a key length AES rejects or an IV that is not 16 bytes,
			// surfaces as an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}
	
	public byte[] newIv() {
		// 16 bytes matches the AES block size, which is the IV length CBC requires.
		byte[] iv = new byte[16];
		rnd.nextBytes(iv);
		return iv;
	}

	
}
