/* Stand-in: the Dejavoo payment terminal SDK (a device on the shop network). Only a terminal at
 * this machine's address answers (see client.DejaPayClient). */
package com.dvmms.dejapay.exception;

/** A failed terminal request. */
public class DejavooThrowable extends Exception {
    public DejavooThrowable(String message) {
        super(message);
    }
}
