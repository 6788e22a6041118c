package com.cyvenia.mintegrate.chipandpin.driver.dto;

import android.content.Context;

/** The application context the reader driver runs in. */
public class DriverContext {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
