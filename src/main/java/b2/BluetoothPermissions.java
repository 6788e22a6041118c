package b2;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.Toast;

import com.dormevo.retail.pos.st.R;

/** Bluetooth must be there and on before the scale list is shown. */
public final class BluetoothPermissions {

    public static final String[] PERMISSIONS = {Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN};

    /** Request code of the "turn Bluetooth on" prompt. */
    public static final int REQUEST_ENABLE = 300;

    private BluetoothPermissions() {
    }

    /**
     * True when Bluetooth is on. Otherwise false: with no adapter a message is shown, with the
     * adapter off the user is asked to turn it on (the answer comes back under 300).
     */
    public static boolean checkPermissions(Activity activity) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            Toast.makeText(activity, R.string.msgNoBluetooth, Toast.LENGTH_LONG).show();
            return false;
        }
        if (!adapter.isEnabled()) {
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE);
            return false;
        }
        return true;
    }
}
