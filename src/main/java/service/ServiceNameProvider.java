package service;

import android.content.Context;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The print services a printer host offers. A network ESC/POS printer offers its raw port; the
 * host answers when that port takes a connection.
 */
public final class ServiceNameProvider {

    public static final int RAW_PORT = 9100;

    private ServiceNameProvider() {
    }

    /** Names like "RAW 9100"; throws when the host does not answer. */
    public static String[] load(Context context, String ip) throws IOException {
        return load(context, ip, RAW_PORT);
    }

    public static String[] load(Context context, String ip, int port) throws IOException {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(ip, port), 3000);
        }
        return new String[]{nameOf(port)};
    }

    public static String nameOf(int port) {
        return "RAW " + port;
    }

    /** The port a service name stands for (RAW_PORT for an unknown name). */
    public static int portOf(String name) {
        try {
            return Integer.parseInt(name.substring(name.lastIndexOf(' ') + 1));
        } catch (RuntimeException e) {
            return RAW_PORT;
        }
    }
}
