/* Stand-in: the Dejavoo payment terminal SDK (a device on the shop network). Only a terminal at
 * this machine's address answers (see client.DejaPayClient). */
package request;

public enum TransactionType { Credit, Batch }
