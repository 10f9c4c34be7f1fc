/*
 * Derives key strings from a seed through SignUtils.md5; nothing is stored.
 */
package com.tortelix.appphoto.lutil;

public class SecretKeys {

    /**
     * An AES key string for seed: the 32 hex digits of its MD5, so 32 UTF-8 bytes.
     */
    public static String deriveKey(String seed) {
        return SignUtils.md5(seed);
    }
}
