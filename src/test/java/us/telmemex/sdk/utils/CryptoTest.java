/*
 * Checks Crypto's encryption by decrypting its output independently with AES/CBC/PKCS5Padding,
 * checks that a key of invalid length fails with an unchecked exception, and checks how its JSON
 * helpers treat null, lists, maps and missing keys.
 */
package us.telmemex.sdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.telmemex.sdk.model.Ad;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {

	@Test
	public void encryptedPayloadDecryptsToTheInput() throws Exception {
		byte[] key = new byte[16];
		for (int i = 0; i < key.length; i++) {
			// i * 17 builds the sixteen bytes that the hex key below gives at two digits a byte.
			// For example, i = 10 gives 170, which is hex aa.
			key[i] = (byte) (i * 17);
		}
		Crypto crypto = new Crypto("00112233445566778899aabbccddeeff");
		byte[] payload = "{\"payload\":1}".getBytes(StandardCharsets.UTF_8);
		byte[] iv = crypto.newIv();
		byte[] encrypted = crypto.encrypt(payload, iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		// Passes only if encrypt returns Base64 text of the AES/CBC/PKCS5 ciphertext under that
		// key and iv.
		assertArrayEquals(payload, cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)));
	}

	@Test(expected = RuntimeException.class)
	public void keyOfTheWrongLengthThrowsUnchecked() {
		// Four hex digits make two bytes, which is not an AES key length. The method declares no
		// checked exception, so the failure must be unchecked.
		Crypto crypto = new Crypto("0011");
		crypto.encrypt(new byte[1], crypto.newIv());
	}

	@Test
	public void jsonHelpers() throws Exception {
		JSONObject jsonObject = new JSONObject();
		// A null value is kept as a present key holding JSON null, not dropped.
		Crypto.putJson(jsonObject, "none", null);
		// A list of convertible objects becomes a JSON array of their toJson() output.
		Crypto.putJson(jsonObject, "ads", Collections.singletonList(new Ad("a", new Date(1))));
		Crypto.putJson(jsonObject, "map", Collections.singletonMap("key", 2));
		assertTrue(jsonObject.has("none") && jsonObject.isNull("none"));
		assertEquals("a", jsonObject.getJSONArray("ads").getJSONObject(0).getString("id"));
		assertEquals(2, jsonObject.getJSONObject("map").getInt("key"));
		// getString gives null both for a JSON null and for a missing key.
		assertNull(Crypto.getString(jsonObject, "none"));
		assertNull(Crypto.getString(jsonObject, "missing"));
	}

}
