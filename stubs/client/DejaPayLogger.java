/* Stand-in: the Dejavoo payment terminal SDK (a device on the shop network). Only a terminal at
 * this machine's address answers (see client.DejaPayClient). */
package client;

public interface DejaPayLogger {
    void info(String format, Object... args);

    void error(Throwable exception, String format, Object... args);
}
