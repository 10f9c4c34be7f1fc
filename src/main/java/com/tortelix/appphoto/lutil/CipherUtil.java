/*
 * Decrypts Base64 text with AES/ECB/PKCS5Padding, using the UTF-8 bytes of a fixed key string as
 * the key.
 */
package com.tortelix.appphoto.lutil;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtil {
	private static String KEY = "REPLACE_WITH_32_BYTE_AES_KEY_000";

    public static String decrypt(String value) {
		try {
			byte[] rawKey = KEY.getBytes("utf-8");
			SecretKeySpec skc = new SecretKeySpec(rawKey, "AES");
			Cipher dcp = Cipher.getInstance("AES/ECB/PKCS5Padding");
			dcp.init(Cipher.DECRYPT_MODE, skc);
			byte[] encrypted = Base64.decode(value, Base64.DEFAULT);
			byte[] original = dcp.doFinal(encrypted);
			return new String(original, "utf-8");
		} catch (Exception e) {
		}
		// Any exception, such as bad Base64 or bad padding, makes decrypt return the input
		// unchanged, so the result does not show whether decryption happened.
		return value;
    }

}
