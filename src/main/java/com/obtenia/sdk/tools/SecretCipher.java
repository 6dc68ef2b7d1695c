/*
 * Encrypts and decrypts protocol messages with AES in CBC mode. encrypt draws a fresh 16-byte IV,
 * puts it before the ciphertext and Base64-encodes the whole. decrypt reverses this, taking the IV
 * from the first 16 decoded bytes. Both sides must use the same layout, key and transformation, or
 * decryption fails and returns null.
 */
package com.obtenia.sdk.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 广告协议的报文加解密：AES/CBC/PKCS5Padding，随机 IV 放在密文前，整体 Base64（NO_WRAP）。
 */
public final class SecretCipher {
    private static final String TAG = "SecretCipher";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final byte[] KEY = "Obtenia#AdSdk@16".getBytes(StandardCharsets.UTF_8);
    private static final int IV_LENGTH = 16;

    private SecretCipher() {
    }

    public static String encrypt(String plainText) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new IV for every message means that encrypting the same text twice gives different
            // output.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            // The layout is IV then ciphertext. Padding rounds the ciphertext up to a multiple of
            // 16, so a 5-byte plaintext gives 16 bytes of ciphertext and 32 bytes in total before
            // Base64.
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Failures, including a null plainText, are rethrown unchecked, so encrypt never
            // returns null, unlike decrypt.
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /**
     * 解密失败（非本协议的报文）时返回 null。
     */
    public static String decrypt(String cipherText) {
        try {
            byte[] data = Base64.decode(cipherText, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // Invalid Base64 or input shorter than 16 bytes throws before decryption and is caught
            // below as null. So is a bad padding check caused by a wrong key.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.error(TAG, "decrypt: error = " + e.getMessage());
            return null;
        }
    }
}
