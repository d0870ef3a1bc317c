/*
 * Encrypts and decrypts short texts with a string key, used for the stored config and credentials.
 * encrypt puts a fresh random 16-byte IV before the cipher text and Base64-encodes the whole.
 * decrypt splits the decoded bytes at that same offset, so both sides must use the same key string
 * and IV_LENGTH.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CBC with a key derived from the given string (SHA-256). The result is Base64 of the random
 * IV followed by the cipher text.
 */
public class CryptoUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * AES block size, and also the offset at which the cipher text starts in the encoded bytes.
     */
    private static final int IV_LENGTH = 16;

    public static String encrypt(String key, String text) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));

        // Copies the IV into a buffer sized for both parts, with the cipher text following at
        // offset 16; e.g. 5 bytes of text pad to one 16-byte block, giving 32 bytes and 44 Base64
        // characters.
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String text) throws GeneralSecurityException {
        // Decoded input shorter than 16 bytes makes the IV spec throw IllegalArgumentException; a
        // wrong key usually fails the padding check in doFinal.
        byte[] data = Base64.decode(text, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(data, 0, IV_LENGTH));
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec secretKey(String key) throws GeneralSecurityException {
        // SHA-256 always yields 32 bytes, so the key is AES-256 whatever the length of the key
        // string.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }
}
