/* Stand-in: the Dejavoo payment terminal SDK (a device on the shop network). No terminal is
 * reachable here, so every request ends in onError. */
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
