/*
 * Turns the advertising id into hex ciphertext and back, both using the same fixed key. decrypt
 * reverses encrypt only while both sides use the same key and IV.
 */
package com.velmetro.adlib;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the stored advertising id with AesGcmEncryptor (AES/GCM, hex text) and decrypts it
 * back; the IV is the key text's bytes, as AesGcmEncryptor uses it.
 */
public final class AidCipher {
    private static final String KEY = "bWVsdGF2aWtfYWlkX2tleQ==";

    private AidCipher() {
    }

    public static String encrypt(String aid) throws Exception {
        return AesGcmEncryptor.encrypt(KEY, aid);
    }

    public static String decrypt(String hex) throws Exception {
        // Two hex digits per byte, so an odd trailing digit is dropped, and a non-hex pair throws
        // NumberFormatException.
        byte[] encrypted = new byte[hex.length() / 2];
        for (int i = 0; i < encrypted.length; i++) {
            encrypted[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decode(KEY, Base64.NO_WRAP), "AES"),
                new GCMParameterSpec(128, KEY.getBytes()));
        return new String(cipher.doFinal(encrypted));
    }
}
