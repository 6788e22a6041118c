/* Stand-in: the Dejavoo payment terminal SDK (a device on the shop network). No terminal is
 * reachable here, so every request ends in onError. */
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
}
