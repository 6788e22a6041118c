package manager;

import android.app.Activity;

/** The payment side of the customer order screen; the screen only keeps it. */
public class PaymentManager {

    private final Activity activity;

    public PaymentManager(Activity activity) {
        this.activity = activity;
    }
}
