package com.cyvenia.mintegrate.sdk.utils;

import android.os.Build;

import java.io.File;

/** Tells a rooted device: a test-keys build or an su binary or Superuser app in the usual places. */
public class RootChecker {
    private static final String[] ROOT_FILES = {
            "/system/app/Superuser.apk", "/system/bin/su", "/system/xbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"
    };

    public boolean isRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : ROOT_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
