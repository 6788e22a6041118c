/*
 * Encrypts and decrypts strings with one AES key kept in the SDK's preferences file. init must run
 * first: it loads the Base64 key stored under "aes_key", or on first run makes a 256-bit key and
 * stores it, and then sets the instance that getInstance returns. Before init, getInstance returns
 * null. encrypt and decrypt share one layout, a 12-byte IV in front of the GCM output, and both
 * wrap any failure in IllegalStateException.
 */
package com.cyvenia.mintegrate.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES-GCM for values the SDK stores; the key is made once per install. */
public class EncryptionUtil {
    private static final String KEY_NAME = "aes_key";
    private static EncryptionUtil instance;
    private final SecretKey key;

    private EncryptionUtil(SecretKey key) {
        this.key = key;
    }

    public static void init(Context context) {
        SharedPreferences prefs = SharedPreferencesUtil.prefs(context);
        String stored = prefs.getString(KEY_NAME, null);
        try {
            SecretKey key;
            if (stored == null) {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(256);
                key = generator.generateKey();
                // apply writes to disk in the background, but the key is already in memory, so
                // this run can use it at once.
                prefs.edit().putString(KEY_NAME, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).apply();
            } else {
                key = new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
            }
            instance = new EncryptionUtil(key);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static EncryptionUtil getInstance() {
        return instance;
    }

    /** Base64 of the 12-byte IV followed by the cipher text. */
    public String encrypt(String plain) {
        try {
            byte[] iv = new byte[12];
            // Each call draws a fresh random IV, so the same text encrypts differently every time.
            // GCM requires that an IV never repeat under one key.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // Example: 5 bytes of text give 21 sealed bytes, which are the 5 bytes plus the
            // 16-byte tag from the 128-bit setting. With the IV, out is 33 bytes, which encode to
            // 44 Base64 characters.
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String decrypt(String encrypted) {
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The IV is taken from the first 12 bytes. A wrong key, altered data or input shorter
            // than 12 bytes makes init or doFinal throw, and the caller sees
            // IllegalStateException.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, in, 0, 12));
            return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
