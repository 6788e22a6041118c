/*
 * Holds process-wide static settings that other SDK code reads: the context from init, plus the
 * debug flag, API key, client secret key and region code from their setters. Until they are set,
 * the context and the strings are null and debug mode is off.
 */
package com.cyvenia.mintegrate.sdk.utils;

import android.content.Context;

/** The SDK's settings for this run: context, keys, region and debug logging. */
public class SdkSettings {
    private static Context context;
    private static boolean debugMode;
    private static String apiKey;
    private static String clientSecretKey;
    private static String regionCode;

    public static void init(Context ctx) {
        // Keeping the application context rather than the one passed in keeps an Activity out of a
        // static field. The fallback covers a context whose getApplicationContext returns null.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static void setApiKey(String key) {
        apiKey = key;
    }

    public static String getClientSecretKey() {
        return clientSecretKey;
    }

    public static void setClientSecretKey(String key) {
        clientSecretKey = key;
    }

    public static String getRegionCode() {
        return regionCode;
    }

    public static void setRegionCode(String code) {
        regionCode = code;
    }
}
