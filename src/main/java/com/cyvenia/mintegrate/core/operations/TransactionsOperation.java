/*
 * Passes the transactions request unchanged to TransactionsService in one runStep and hands the
 * response to the callback. Nothing is checked before the call.
 */
package com.cyvenia.mintegrate.core.operations;

import com.cyvenia.mintegrate.core.ImplementationRegistry;
import com.cyvenia.mintegrate.core.ResponseCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.requests.GetTransactionsRequest;
import com.cyvenia.mintegrate.core.responses.GetTransactionsResponse;

/** Lists the merchant's transactions, a page at a time. */
public class TransactionsOperation extends Operation {
    private final GetTransactionsRequest request;
    private final ResponseCallback<GetTransactionsResponse> callback;

    private TransactionsOperation(GetTransactionsRequest request, ResponseCallback<GetTransactionsResponse> callback, Session session) {
        // No activity is passed for this operation.
        super(session, callback, null);
        this.request = request;
        this.callback = callback;
    }

    public static TransactionsOperation create(GetTransactionsRequest request, ResponseCallback<GetTransactionsResponse> callback, Session session) {
        return new TransactionsOperation(request, callback, session);
    }

    @Override
    public void next(Object parameter) {
        // The service is looked up from the registry on every next call.
        final TransactionsService service = ImplementationRegistry.get(TransactionsService.class);
        // Each next call sends the same request again.
        runStep(() -> service.getTransactions(request), response -> callback.onCompletion(session, response));
    }
}
