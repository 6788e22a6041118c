/*
 * Wraps the system WifiManager, taken from the application context, to report whether the device
 * has joined a Wi-Fi network and how strong its signal is.
 */
package common;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** The device's Wi-Fi connection and its signal strength in percent. */
public class WifiSignalHelper {

    private final WifiManager wifiManager;

    public WifiSignalHelper(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isConnected() {
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // A network id of -1 means no network is joined.
        return info != null && info.getNetworkId() != -1;
    }

    /** 0 to 100. */
    public String getSignalLevel() {
        // Splitting the RSSI into 101 levels gives a level from 0 to 100, which is returned as
        // text.
        return String.valueOf(WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 101));
    }
}
