/*
 * Checks FileEncryptor and CipherUtil under Robolectric. A file encrypted under the current user
 * id must read back both through a decrypting stream and by decrypting in place. Switching the
 * "userid" entry of the "config" preferences before a later decryption shows that the result
 * depends on that entry. CipherUtil must reverse AES done with its own key, and must hand back
 * text it cannot decrypt.
 */
package com.tortelix.appphoto.lutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static java.nio.charset.StandardCharsets.UTF_8;

import android.content.SharedPreferences;
import android.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class FileEncryptorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void roundTripsFilesAndStreamsUnderTheUsersKey() throws Exception {
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("config", 0);
        // commit rather than apply, so the value is stored before FileEncryptor reads the
        // preferences.
        preferences.edit().putString("userid", "u1").commit();
        byte[] plain = new byte[1000];
        // A fixed seed gives the same 1000 bytes on every run, so a failure repeats.
        new Random(2).nextBytes(plain);
        File origin = folder.newFile("origin");
        Files.write(origin.toPath(), plain);
        File encrypted = new File(folder.getRoot(), "encrypted");
        File copy = new File(folder.getRoot(), "copy");

        FileEncryptor.encryptFile(origin, encrypted);
        // The copy keeps cipher text for the second-user check, because the steps below turn
        // encrypted back into plain text.
        Files.copy(encrypted.toPath(), copy.toPath());
        assertFalse(Arrays.equals(plain, Files.readAllBytes(encrypted.toPath())));
        assertFalse(Arrays.equals(plain, FileEncryptor.encrypt(plain)));
        // Reading through the stream must leave the file unchanged, or the in-place decryption
        // below would not yield the plain bytes.
        try (InputStream in = FileEncryptor.decryptStream(new FileInputStream(encrypted))) {
            assertArrayEquals(plain, in.readAllBytes());
        }
        FileEncryptor.decryptFileInPlace(encrypted);
        assertArrayEquals(plain, Files.readAllBytes(encrypted.toPath()));
        // Decrypting in place must leave no file with a "_temp" suffix beside the original.
        assertFalse(new File(encrypted.getPath() + "_temp").exists());

        // Under another user id the same cipher text must decrypt to something other than the
        // plain bytes, without an exception.
        preferences.edit().putString("userid", "u2").commit();
        FileEncryptor.decryptFileInPlace(copy);
        assertFalse(Arrays.equals(plain, Files.readAllBytes(copy.toPath())));
    }

    @Test
    public void cipherUtilDecryptsItsOwnCipherTextAndGivesOtherTextBack() throws Exception {
        // Reads the private KEY by reflection, so the test builds cipher text the way decrypt
        // expects it: AES/ECB with PKCS5 padding over the key's UTF-8 bytes, then Base64.
        String key = ReflectionHelpers.getStaticField(CipherUtil.class, "KEY");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"));
        String encrypted = Base64.encodeToString(cipher.doFinal("Hello, album".getBytes(UTF_8)), Base64.DEFAULT);
        assertEquals("Hello, album", CipherUtil.decrypt(encrypted));
        // Input that cannot be decoded and decrypted comes back unchanged rather than throwing.
        assertEquals("not base64!", CipherUtil.decrypt("not base64!"));
    }
}
