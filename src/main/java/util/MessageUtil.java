package util;

import android.widget.Toast;

import com.dormevo.restpos.POSApp;

/** A short message from anywhere in the app (a toast on the app's context). */
public final class MessageUtil {

    private MessageUtil() {
    }

    public static void show(String message) {
        Toast.makeText(POSApp.getInstance(), message, Toast.LENGTH_LONG).show();
    }
}
