/* Stand-in: the Dejavoo payment terminal SDK (a device on the shop network). No terminal is
 * reachable here, so every request ends in onError. */
package client;

import callback.PaymentCallback;
import com.dvmms.dejapay.exception.DejavooThrowable;
import connection.DejaPayConnection;
import request.DejaPayRequest;
import response.PaymentResponse;

/** Sends requests to the terminal; none answers here, so each ends in onError. */
public class DejaPayClient {
    private final DejaPayConnection connection;
    private DejaPayLogger logger;

    public DejaPayClient(DejaPayConnection connection) {
        this.connection = connection;
    }

    public void setLogger(DejaPayLogger logger) {
        this.logger = logger;
    }

    public void execute(DejaPayRequest request, PaymentCallback<PaymentResponse> callback) {
        DejavooThrowable error = new DejavooThrowable("No terminal at " + connection.describe());
        if (logger != null) {
            logger.error(error, "%s %s failed", request.getAction(), request.getReferenceNumber());
        }
        callback.onError(error);
    }
}
