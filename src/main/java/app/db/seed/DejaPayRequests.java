/*
 * Builds payment-gateway requests (batch settle, credit tip adjust and credit void) and a client
 * to send them. The constructor copies the gateway's URL, authentication key and register id once.
 * Every builder stamps the key and register id on its request, and createClient uses the URL. Tip
 * adjust and void point back to the earlier card transaction through the payment's transaction
 * request id.
 */
package app.db.seed;

import android.util.Log;

import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.PaymentGateway;

import client.DejaPayClient;
import client.DejaPayLogger;
import connection.DejaPayConnection;
import core.UuidUtils;
import request.DejaPayRequest;
import request.RequestAction;
import request.TransactionType;
import util.ErrorLogger;

public class DejaPayRequests {
    private final String url;
    private final String authenticationKey;
    private final String registerId;

    public DejaPayRequests(PaymentGateway pg) {
        this.url = pg.getUrl();
        authenticationKey = pg.getAuthenticationKey();
        registerId = pg.getRegisterId();
    }

    /**
     * Takes a random UUID, removes its dashes and passes it with the range 0 to 10 to
     * UuidUtils.truncate, so each call gives a new short reference.
     */
    private String generateReference() {
        return UuidUtils.truncate(UuidUtils.randomUuid().replace("-", ""), 0, 10);
    }

    public DejaPayRequest buildSettleRequest() {
        DejaPayRequest request = new DejaPayRequest();
        request.setTransactionType(TransactionType.Batch);
        request.setAction(RequestAction.Settle);
        request.setAuthenticationKey(authenticationKey);
        request.setRegisterId(registerId);
        // A settle request is not tied to one payment, so it gets a newly generated reference on
        // every call.
        request.setReferenceNumber(generateReference());
        request.setDescription("Close");
        request.setTarget(DejaPayRequest.RequestTarget.Both);
        return request;
    }

    public DejaPayRequest buildTipAdjustRequest(OrderPayment orderPayment) {
        DejaPayRequest request = new DejaPayRequest();
        request.setTransactionType(TransactionType.Credit);
        request.setAction(RequestAction.TipAdjust);
        request.setAuthenticationKey(authenticationKey);

        // Total Amount
        request.setAmount(orderPayment.getAmount());
        // The gratuity is narrowed to float for the tip field, while the total amount is passed as
        // read.
        request.setTipAmount((float) orderPayment.getGratuityAmount());
        request.setOriginalTransactionId(orderPayment.getTransactionRequestId());

        // ReferenceNumber
        request.setReferenceNumber(orderPayment.getTransactionRequestId());
        request.setCardLast4(orderPayment.getAcntLast4());

        // RegisterId
        request.setRegisterId(registerId);
        // The payment's transaction request id fills the original transaction id, the reference
        // and the request id, which ties the adjustment to the first charge.
        request.setRequestId(orderPayment.getTransactionRequestId());
        return request;
    }

    public DejaPayRequest buildVoidRequest(OrderPayment orderPayment) {
        DejaPayRequest request = new DejaPayRequest();
        request.setTransactionType(TransactionType.Credit);
        request.setAction(RequestAction.Void);
        request.setAuthenticationKey(authenticationKey);
        request.setRegisterId(registerId);
        // Void reuses the original transaction request id as its reference instead of generating
        // one.
        request.setReferenceNumber(orderPayment.getTransactionRequestId());
        request.setTarget(DejaPayRequest.RequestTarget.Both);
        request.setAmount(orderPayment.getAmount());
        return request;
    }

    public DejaPayClient createClient() {
        final String host = "";
        final DejaPayConnection connection = new DejaPayConnection(host, "http", this.url, 22000);
        DejaPayClient client = new DejaPayClient(connection);
        client.setLogger(new DejaPayLogger() {
            @Override
            public void info(String format, Object... args) {
                String message = String.format(format, args);
            }

            @Override
            public void error(Throwable exception, String format, Object... args) {
                // Errors are reported two ways. ErrorLogger gets an Exception built from the
                // unformatted pattern, with the formatted text as an extra field. Android's log
                // gets the formatted text with the thrown exception attached.
                ErrorLogger.logError(new Exception(format),
                        new String[]{"DejaPay:", ">>" + String.format(format, args) + "<<"});

                Log.e("DejaPay", String.format(format, args), exception);
            }
        });
        return client;
    }
}
