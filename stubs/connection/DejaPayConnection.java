/* Stand-in: the Dejavoo payment terminal SDK (a device on the shop network). Only a terminal at
 * this machine's address answers (see client.DejaPayClient). */
package connection;

/** Where the terminal is reached. */
public class DejaPayConnection {
    private final String host;
    private final String scheme;
    private final String url;
    private final int port;

    public DejaPayConnection(String host, String scheme, String url, int port) {
        this.host = host;
        this.scheme = scheme;
        this.url = url;
        this.port = port;
    }

    public String describe() {
        return scheme + "://" + (url == null ? host : url) + ":" + port;
    }

    /** The terminal's address is this machine (127.0.0.1 or localhost). */
    public boolean isThisMachine() {
        String address = url == null ? host : url;
        return address != null && (address.contains("127.0.0.1") || address.contains("localhost"));
    }
}
