package common;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/** Finds the hosts of a /24 network (prefix "192.168.1") that take a connection on a port. */
public final class NetworkScanner {

    private NetworkScanner() {
    }

    public static List<String> scan(String prefix, int port) {
        List<String> found = new ArrayList<>();
        for (int i = 1; i < 255; i++) {
            String host = prefix + "." + i;
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress(host, port), 50);
                found.add(host);
            } catch (IOException e) {
                // no printer adapter there
            }
        }
        return found;
    }
}
