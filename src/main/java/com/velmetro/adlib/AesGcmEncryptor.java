/*
 * Encrypts a string with AES in GCM mode and returns the ciphertext as lowercase hex. The key
 * string is Base64-decoded into the AES key, and its raw bytes are used as the GCM nonce with a
 * 128-bit tag. The result of doFinal is the ciphertext with the tag appended, so the hex output is
 * 32 characters longer than twice the UTF-8 length of the input.
 */
package com.velmetro.adlib;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesGcmEncryptor {
    public static String encrypt(String key, String data) throws Exception {
        // IV taken from the key string's bytes
        IvParameterSpec iv = new IvParameterSpec(key.getBytes());
        
        // Create secret key
        byte[] keyBytes = Base64.decode(key, Base64.NO_WRAP);
        SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
        
        // Initialize cipher
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, new GCMParameterSpec(128, iv.getIV()));
        
        // Encrypt data
        byte[] encrypted = cipher.doFinal(data.getBytes());
        
        // Convert to hex string
        return bytesToHex(encrypted);
    }

    /**
     * Builds two hex digits per byte and returns an empty string for null or empty input.
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        
        final String HEX_STRING = "0123456789abcdef";
        StringBuilder result = new StringBuilder(bytes.length * 2);
        
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0x0f after the shift removes sign extension: for byte -1, the shift
            // gives -1, and the mask turns it into 15, which prints as "ff".
            result.append(HEX_STRING.charAt(((bytes[i]) >> 4) & 0x0f))
                  .append(HEX_STRING.charAt(bytes[i] & 0x0f));
        }
        
        return result.toString();
    }
}
