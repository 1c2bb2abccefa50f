/*
 * Encrypts and decrypts strings with a key that is rebuilt on each call from a fixed passphrase.
 * encrypt puts a fresh 16-byte IV in front of the cipher text before Base64-encoding. decrypt
 * splits the decoded bytes at that same offset, so it accepts only strings made in that layout.
 */
package com.app.unicaf.utility;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256/CBC encryption of what the app keeps (the login token, saved credentials). The output is
 * Base64 of a random IV followed by the cipher text, so the same text encrypts differently each time.
 */
public class AESCrypt {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String PASSPHRASE = "com.app.unicaf.local-storage";
    /**
     * 16 bytes is the AES block size, which CBC requires as the IV length; decrypt also uses it as
     * the offset where the cipher text begins.
     */
    private static final int IV_LENGTH = 16;

    private static SecretKeySpec key() throws Exception {
        // SHA-256 yields 32 bytes, which makes this an AES-256 key, the same one on every call.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(PASSPHRASE.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }

    public static String encrypt(String value) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        // Example: a 5-byte UTF-8 text pads to one 16-byte block, so out is 32 bytes and its
        // Base64 form is 44 characters.
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String value) throws Exception {
        byte[] in = Base64.decode(value, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Input that decodes to fewer than 16 bytes already fails here, at the IvParameterSpec.
        cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, IV_LENGTH));
        // Bad padding after decryption makes doFinal throw, and the exception reaches the caller.
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
    }
}
