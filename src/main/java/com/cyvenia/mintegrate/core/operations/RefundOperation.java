/*
 * Refunds a payment in two next calls, with the original field marking which phase has been
 * reached. The first call checks the request and looks up the source transaction through
 * findOriginal, then shows it to the merchant. The second call must carry the merchant's signature
 * and sends the refund through RefundService. findOriginal is static and package-visible so
 * VoidOperation can share it.
 */
package com.cyvenia.mintegrate.core.operations;

import android.app.Activity;

import com.cyvenia.mintegrate.core.ImplementationRegistry;
import com.cyvenia.mintegrate.core.RefundCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.requests.GetTransactionDetailsRequest;
import com.cyvenia.mintegrate.core.requests.SubmitRefundRequest;
import com.cyvenia.mintegrate.core.responses.GetTransactionDetailsResponse;
import com.cyvenia.mintegrate.core.responses.GetTransactionsResponse;

/**
 * Refunds part or all of an earlier payment: shows the merchant the original transaction, and
 * sends the refund once the merchant signs (next with the signature).
 */
public class RefundOperation extends Operation {
    private final SubmitRefundRequest request;
    private final RefundCallback callback;
    /**
     * Stays null until the lookup's result arrives, so until then each next call repeats the
     * lookup.
     */
    private GetTransactionDetailsResponse original;

    private RefundOperation(SubmitRefundRequest request, RefundCallback callback, Session session, Activity activity) {
        super(session, callback, activity);
        this.request = request;
        this.callback = callback;
    }

    public static RefundOperation create(SubmitRefundRequest request, RefundCallback callback, Session session, Activity activity) {
        return new RefundOperation(request, callback, session, activity);
    }

    @Override
    public void next(Object parameter) {
        if (original == null) {
            // Both the source transaction request ID and the amount must be set before anything is
            // sent.
            if (request.getRefundSourceTransactionRequestId() == null || request.getAmount() == null) {
                fail(missing("Source transaction or amount"));
                return;
            }
            // The lookup uses the request's auth token and source transaction request ID.
            runStep(() -> findOriginal(request.getAuthToken(), request.getRefundSourceTransactionRequestId()), details -> {
                original = details;
                callback.onWaitForMerchantSignature(session, details);
            });
        } else if (parameter == null || parameter.toString().isEmpty()) {
            fail(missing("Merchant signature"));
        } else {
            final String signature = parameter.toString();
            final RefundService service = ImplementationRegistry.get(RefundService.class);
            // The refund response goes to onCompletion.
            runStep(() -> service.refund(request, signature), response -> callback.onCompletion(session, response));
        }
    }

    /** The details of the transaction with the given request ID. */
    static GetTransactionDetailsResponse findOriginal(String authToken, String transactionRequestId)
            throws com.cyvenia.mintegrate.core.exceptions.MintegrateException {
        // The summary holds only the transaction request ID, which is all this lookup fills in.
        GetTransactionsResponse.TransactionSummary summary = new GetTransactionsResponse.TransactionSummary();
        summary.setTransactionRequestID(transactionRequestId);
        GetTransactionDetailsRequest detailsRequest = new GetTransactionDetailsRequest();
        detailsRequest.setAuthToken(authToken);
        detailsRequest.setTransactionSummary(summary);
        // Any MintegrateException from the service propagates to the caller.
        return ImplementationRegistry.get(TransactionDetailsService.class).getTransactionDetails(detailsRequest);
    }
}
