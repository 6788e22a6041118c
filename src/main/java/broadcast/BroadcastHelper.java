package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;

/** Registers and unregisters a screen's broadcast receivers. */
public class BroadcastHelper {

    private final Context context;

    private BroadcastHelper(Context context) {
        this.context = context;
    }

    public static BroadcastHelper getInstance(Context context) {
        return new BroadcastHelper(context);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }
}
