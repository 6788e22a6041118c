/* Stand-in: the Dejavoo payment terminal SDK (a device on the shop network). No terminal is
 * reachable here, so every request ends in onError. */
package client;

public interface DejaPayLogger {
    void info(String format, Object... args);

    void error(Throwable exception, String format, Object... args);
}
