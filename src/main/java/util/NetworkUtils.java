package util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** This device's address on the local network. */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /** The first non-loopback IPv4 address, or "" when there is none. */
    public static String getIpAddress(Context context) {
        try {
            // Takes the first match in the order the interfaces and their addresses are listed, so
            // a device on several networks reports whichever comes first.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(nif.getInetAddresses())) {
                    if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A failure while listing interfaces is logged and ends in "".
            ErrorLogger.log(e);
        }
        return "";
    }

    public static boolean isInvalidAddress(String ip) {
        return ip == null || ip.isEmpty() || "0.0.0.0".equals(ip);
    }

    /** The search's name for {@link #isInvalidAddress}. */
    public static boolean isInvalidIp(String ip) {
        return isInvalidAddress(ip);
    }

    public static String getDefaultIpAddress() {
        return "0.0.0.0";
    }

    /** The Wi-Fi network name, or "" when not on Wi-Fi. */
    public static String getNetworkName(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // The platform wraps a known name in double quotes and gives <unknown ssid> when it cannot
        // tell; the quotes are removed and the unknown case becomes "".
        return ssid == null || "<unknown ssid>".equals(ssid) ? "" : ssid.replace("\"", "");
    }
}
