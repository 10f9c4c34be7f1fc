/*
 * Encrypts and decrypts byte arrays, streams and files with AES/ECB/PKCS5Padding under a key from
 * SecretKeys.deriveKey, applied to the application's key seed plus a fixed suffix. Every public
 * method calls refreshKey first, so a changed seed takes effect on the next call. The key string's
 * UTF-8 bytes are the AES key, so deriveKey must yield 16, 24 or 32 bytes. Failures are printed,
 * and what the caller then gets differs per method.
 */
package com.tortelix.appphoto.lutil;

import com.tortelix.appphoto.lapplication.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

public class FileEncryptor {
	
	/**
	 * Derived once at class load and derived again by refreshKey before every operation.
	 */
	private static String key = SecretKeys.deriveKey(MyApplication.getInstance().getKeySeed() + "KEY_SALT_PLACEHOLDER");

    private static void refreshKey(){
        key = SecretKeys.deriveKey(MyApplication.getInstance().getKeySeed() + "KEY_SALT_PLACEHOLDER");
    }

    public static InputStream decryptStream(InputStream input) {
		try {
		    refreshKey();
			byte[] rawKey = key.getBytes("utf-8");
			SecretKeySpec skc = new SecretKeySpec(rawKey, "AES");
			Cipher dcp = Cipher.getInstance("AES/ECB/PKCS5Padding");
			dcp.init(Cipher.DECRYPT_MODE, skc);
			// Decrypts lazily as the caller reads; the caller owns the stream and must close it,
			// and setup failure returns null.
			return new CipherInputStream(input, dcp);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
    }
    
    public static void decryptFileInPlace(File file) {
		try {
            refreshKey();
			// Moves the encrypted file aside so that its original path can receive the plaintext:
			// photo.jpg becomes photo.jpg_temp, photo.jpg is rewritten decrypted, and then the
			// temp file is deleted.
			File temp = new File(file.getAbsolutePath()+"_temp");
			file.renameTo(temp);
			byte[] rawKey = key.getBytes("utf-8");
			SecretKeySpec skc = new SecretKeySpec(rawKey, "AES");
			Cipher dcp = Cipher.getInstance("AES/ECB/PKCS5Padding");
			dcp.init(Cipher.DECRYPT_MODE, skc);
			CipherInputStream cis = new CipherInputStream(new FileInputStream(temp), dcp);
			OutputStream fos = new FileOutputStream(file); 
			byte[] buffer = new byte[1024];
            int length;
            while ((length = cis.read(buffer)) >= 0) {
                fos.write(buffer, 0, length);
            }
            fos.close();
            cis.close();
            temp.delete();
		}catch (Exception e) {
			e.printStackTrace();
		}
    }

    public static byte[] encrypt(byte[] input) {
		try {
            refreshKey();
			byte[] rawKey = key.getBytes("utf-8");
			SecretKeySpec skc = new SecretKeySpec(rawKey, "AES");
			Cipher ecp = Cipher.getInstance("AES/ECB/PKCS5Padding");
			ecp.init(Cipher.ENCRYPT_MODE, skc);
			return ecp.doFinal(input);
		}catch (Exception e) {
			e.printStackTrace();
		}
		// On failure the plaintext input is returned unchanged.
		return input;
    }
    
    public static void encryptFile(File origin, File encrypted) {
		try {
            refreshKey();
			byte[] rawKey = key.getBytes("utf-8");
			SecretKeySpec skc = new SecretKeySpec(rawKey, "AES");
			Cipher ecp = Cipher.getInstance("AES/ECB/PKCS5Padding");
			ecp.init(Cipher.ENCRYPT_MODE, skc);
			InputStream is = new FileInputStream(origin);
			// Closing cos writes the final padded block, so the output file is complete only after
			// close.
			CipherOutputStream cos = new CipherOutputStream(new FileOutputStream(encrypted), ecp);
	        byte[] buffer = new byte[1024];
	        int length;
	        while ((length = is.read(buffer)) >= 0) {
	        	cos.write(buffer, 0, length);
	        }
	        cos.close();
	        is.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
    }
}
