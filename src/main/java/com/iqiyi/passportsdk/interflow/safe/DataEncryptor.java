/*
 * Encrypts strings with AES-GCM and writes a random IV in front of the ciphertext before Base64,
 * so decrypt can split the two apart again. The AES key comes only from a long, so sender and
 * receiver need share nothing but that number. generateRequestKey makes such a long; the
 * one-argument forms use the class constant instead.
 */
package com.iqiyi.passportsdk.interflow.safe;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM under a key derived from a request key, as Base64 text: only the same request key
 * decrypts. The one-argument forms use a fixed key, for data kept on this device.
 */
public class DataEncryptor {
    private static final long LOCAL_KEY = 0x5053444b494e5446L;
    /**
     * Twelve bytes is the IV size decrypt splits off the front; the GCM tag is 128 bits.
     */
    private static final int IV_LENGTH = 12;
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Never 0, which LoginUISession takes as no key.
     */
    public static long generateRequestKey() {
        long requestKey;
        do {
            // Redraws in the rare case the draw is 0.
            requestKey = RANDOM.nextLong();
        } while (requestKey == 0L);
        return requestKey;
    }

    public static String encrypt(String data) {
        return encrypt(data, LOCAL_KEY);
    }

    public static String decrypt(String data) {
        return decrypt(data, LOCAL_KEY);
    }

    public static String encrypt(String data, long requestKey) {
        if (data == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh IV on every call, so the same text encrypted twice gives different output.
            RANDOM.nextBytes(iv);
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, requestKey, iv).doFinal(data.getBytes("UTF-8"));
            // Layout is IV then ciphertext plus a 16-byte tag. For example, "abc" gives 12 + 3 +
            // 16 = 31 bytes, which is 44 Base64 characters.
            return Base64.encodeToString(ByteBuffer.allocate(IV_LENGTH + encrypted.length).put(iv).put(encrypted).array(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null when data is null, or was not encrypted under this request key.
     */
    public static String decrypt(String data, long requestKey) {
        if (data == null) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
            // Input shorter than 12 bytes gets a zero-padded IV here, then fails at doFinal and
            // returns null.
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, requestKey, Arrays.copyOf(bytes, IV_LENGTH));
            // A wrong key or altered bytes fails the tag check and throws, which the catch turns
            // into null.
            return new String(cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, long requestKey, byte[] iv) throws Exception {
        // The key is the first 16 bytes of SHA-256 over the long's 8 big-endian bytes, which makes
        // it AES-128.
        byte[] key = MessageDigest.getInstance("SHA-256").digest(ByteBuffer.allocate(8).putLong(requestKey).array());
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }
}
