package app.db.seed;

import android.content.Context;
import android.content.Intent;

public final class OrderActions {

    /** The login screen, the app's launcher. */
    public static final String LOGIN_ACTIVITY = "com.dormevo.restpos.LoginActivity";

    private OrderActions() {
    }

    /** Inactivity timeout: back to the login screen, closing the screens above it. */
    public static void onTimeout(Context context) {
        Intent intent = new Intent().setClassName(context, LOGIN_ACTIVITY)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
