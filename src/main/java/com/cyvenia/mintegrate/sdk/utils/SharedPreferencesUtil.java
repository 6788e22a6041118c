/*
 * Reads and writes the private "cyvenia_sdk" preferences file, which EncryptionUtil also uses for
 * its key. Each call opens the file through prefs with the Context it is given, so this class
 * holds no state of its own.
 */
package com.cyvenia.mintegrate.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's stored values: the encrypted signature verification PIN and whether it is asked. */
public class SharedPreferencesUtil {
    static final String PREFS = "cyvenia_sdk";
    private static final String KEY_PIN = "signature_pin";
    private static final String KEY_VERIFY = "signature_verification";

    public static void init(Context context) {
        // Only opens the file; nothing is written or cached.
        prefs(context);
    }

    public static String getPin(Context context) {
        return prefs(context).getString(KEY_PIN, null);
    }

    public static void savePin(String encryptedPin, Context context) {
        // Stores the string exactly as given, using apply, so the disk write is asynchronous.
        // getPin returns null until a PIN has been saved.
        prefs(context).edit().putString(KEY_PIN, encryptedPin).apply();
    }

    public static boolean isSignatureVerificationEnabled(Context context) {
        return prefs(context).getBoolean(KEY_VERIFY, false);
    }

    public static void setSignatureVerificationEnabled(boolean enabled, Context context) {
        prefs(context).edit().putBoolean(KEY_VERIFY, enabled).apply();
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
