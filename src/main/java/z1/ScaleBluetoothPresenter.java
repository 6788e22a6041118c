/*
 * Reads the bonded devices of the default Bluetooth adapter for the screen to list. It stores the
 * chosen device's address and name in AppPreferences, and getScaleAddress reads that address back.
 */
package z1;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.dormevo.restpos.ScaleBluetoothActivity;

import java.util.ArrayList;
import java.util.List;

import app.core.AppPreferences;

/** Lists the paired Bluetooth devices and keeps the one chosen as the scale. */
public class ScaleBluetoothPresenter {

    private final ScaleBluetoothActivity activity;

    public ScaleBluetoothPresenter(ScaleBluetoothActivity activity) {
        this.activity = activity;
    }

    /**
     * The lint check is suppressed, so the Bluetooth permission has to be granted before these
     * calls run.
     */
    @SuppressLint("MissingPermission")
    public List<BluetoothDevice> getPairedDevices() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth has no default adapter, and an empty list is returned then.
        return adapter == null ? new ArrayList<>() : new ArrayList<>(adapter.getBondedDevices());
    }

    @SuppressLint("MissingPermission")
    public void chooseScale(BluetoothDevice device) {
        new AppPreferences(activity).setScaleDevice(device.getAddress(), device.getName());
    }

    public String getScaleAddress() {
        return new AppPreferences(activity).getScaleAddress();
    }
}
