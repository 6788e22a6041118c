/*
 * Fetches one transaction's details in a single runStep once the request carries a transaction
 * summary, and hands the response to the callback. The request is passed to the service unchanged.
 */
package com.cyvenia.mintegrate.core.operations;

import com.cyvenia.mintegrate.core.ImplementationRegistry;
import com.cyvenia.mintegrate.core.ResponseCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.requests.GetTransactionDetailsRequest;
import com.cyvenia.mintegrate.core.responses.GetTransactionDetailsResponse;

/** Reads the full details of one transaction of a list. */
public class TransactionDetailsOperation extends Operation {
    private final GetTransactionDetailsRequest request;
    private final ResponseCallback<GetTransactionDetailsResponse> callback;

    private TransactionDetailsOperation(GetTransactionDetailsRequest request, ResponseCallback<GetTransactionDetailsResponse> callback, Session session) {
        // No activity is passed for this operation.
        super(session, callback, null);
        this.request = request;
        this.callback = callback;
    }

    public static TransactionDetailsOperation create(GetTransactionDetailsRequest request, ResponseCallback<GetTransactionDetailsResponse> callback, Session session) {
        return new TransactionDetailsOperation(request, callback, session);
    }

    @Override
    public void next(Object parameter) {
        // Without a summary the operation fails before the service is looked up.
        if (request.getTransactionSummary() == null) {
            fail(missing("Transaction summary"));
            return;
        }
        final TransactionDetailsService service = ImplementationRegistry.get(TransactionDetailsService.class);
        // The response goes to onCompletion.
        runStep(() -> service.getTransactionDetails(request), response -> callback.onCompletion(session, response));
    }
}
