/* Stand-in: the Dejavoo payment terminal SDK (a device on the shop network). Only a terminal at
 * this machine's address answers (see client.DejaPayClient). */
package core;

import java.util.UUID;

public final class UuidUtils {
    private UuidUtils() {
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    /** The characters from start to end (at most the text's length). */
    public static String truncate(String text, int start, int end) {
        return text.substring(start, Math.min(end, text.length()));
    }
}
