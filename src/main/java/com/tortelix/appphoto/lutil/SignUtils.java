/*
 * Hashes text to lowercase hex MD5 and uses that hash to build the request token the server
 * checks.
 */
package com.tortelix.appphoto.lutil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignUtils {

    /**
     * The token the server checks for a request made at timestamp by userid.
     */
    public static String sign(String timestamp, String userid) {
        // Plain concatenation with no separator: timestamp "1700" with userid "u1" signs "1700u1".
        return md5(timestamp + userid);
    }

    /**
     * Lowercase hex MD5 of the text's UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x pads each byte and prints it unsigned, so byte -1 gives "ff" and byte 5
                // gives "05"; the result is always 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
