/* Stand-in: the Dejavoo payment terminal SDK (a device on the shop network). No terminal is
 * reachable here, so every request ends in onError. */
package request;

public enum RequestAction { Sale, Settle, TipAdjust, Void }
