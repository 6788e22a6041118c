/* Stand-in: the Dejavoo payment terminal SDK (a device on the shop network). A terminal whose
 * address is this machine (127.0.0.1 or localhost, as a gateway's setting can point) answers in
 * place of the device: each request (settle, void, tip adjust) is approved. Any other address has
 * no terminal here, so its requests end in onError. */
package client;

import callback.PaymentCallback;
import com.dvmms.dejapay.exception.DejavooThrowable;
import connection.DejaPayConnection;
import request.DejaPayRequest;
import response.PaymentResponse;

/** Sends requests to the terminal: the one on this machine approves them, others end in onError. */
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
        if (connection.isThisMachine()) {
            PaymentResponse response = new PaymentResponse();
            response.setResultCode(PaymentResponse.PaymentResultCode.Succeeded);
            response.setMessage(request.getAction() + " approved " + request.getReferenceNumber());
            if (logger != null) {
                logger.info("%s %s approved", request.getAction(), request.getReferenceNumber());
            }
            callback.onSuccess(response);
            return;
        }
        DejavooThrowable error = new DejavooThrowable("No terminal at " + connection.describe());
        if (logger != null) {
            logger.error(error, "%s %s failed", request.getAction(), request.getReferenceNumber());
        }
        callback.onError(error);
    }
}
