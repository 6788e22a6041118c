/* Stand-in: the Dejavoo payment terminal SDK (a device on the shop network). No terminal is
 * reachable here, so every request ends in onError. */
package com.dvmms.dejapay.exception;

/** A failed terminal request. */
public class DejavooThrowable extends Exception {
    public DejavooThrowable(String message) {
        super(message);
    }
}
