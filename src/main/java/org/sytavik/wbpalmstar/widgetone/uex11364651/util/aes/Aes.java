/*
 * Turns strings to and from Base64 AES cipher text under a key made by keyOf, and hashes text with
 * md5. encrypt and decrypt turn every failure into "", so a caller cannot tell a failure from an
 * empty result, while md5 throws instead.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the stored login (the key string is hashed to a 128-bit key, the cipher text is Base64)
 * and MD5 in lower-case hex.
 */
public class Aes {

    public static String encrypt(String key, String plain) {
        if (plain == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // keyOf's MD5 digest is 16 bytes, so the cipher runs as AES-128.
            cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @return the plain text, or "" when the text is empty or not ours
     */
    public static String decrypt(String key, String cipherText) {
        if (cipherText == null || cipherText.isEmpty()) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyOf(key));
            return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A wrong key, bad Base64 or bad padding all end here as "".
            return "";
        }
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask gives 0 to 255, so byte -1 prints as "ff", and 16 bytes make 32 hex
                // digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Also reached on null text, whose NullPointerException is wrapped here.
            throw new IllegalStateException(e);
        }
    }

    private static SecretKeySpec keyOf(String key) throws Exception {
        // A null key throws here, and encrypt and decrypt catch that and return "".
        return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
    }
}
