/*
 * Starts the purchase activity from a given activity with an explicit intent; the class keeps no
 * state and has no instances.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;

import com.dormevo.restpos.PurchaseActivity;

/** Opens the purchase screen. */
public final class PurchaseLauncher {

    private PurchaseLauncher() {
    }

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, PurchaseActivity.class));
    }
}
