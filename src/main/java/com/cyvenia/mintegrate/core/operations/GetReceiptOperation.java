/*
 * Fetches a transaction's receipt through ReceiptService in one background step and hands the
 * GetReceiptResponse unchanged to the callback. Failures reach onError through Operation.
 */
package com.cyvenia.mintegrate.core.operations;

import com.cyvenia.mintegrate.core.ImplementationRegistry;
import com.cyvenia.mintegrate.core.ResponseCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.requests.GetReceiptRequest;
import com.cyvenia.mintegrate.core.responses.GetReceiptResponse;

/** Fetches the receipt image of a transaction. */
public class GetReceiptOperation extends Operation {
    private final GetReceiptRequest request;
    private final ResponseCallback<GetReceiptResponse> callback;

    private GetReceiptOperation(GetReceiptRequest request, ResponseCallback<GetReceiptResponse> callback, Session session) {
        super(session, callback, null);
        this.request = request;
        this.callback = callback;
    }

    public static GetReceiptOperation create(GetReceiptRequest request, ResponseCallback<GetReceiptResponse> callback, Session session) {
        return new GetReceiptOperation(request, callback, session);
    }

    @Override
    public void next(Object parameter) {
        // Only null is rejected here; an empty ID is passed on for the service to handle.
        if (request.getTransactionRequestId() == null) {
            fail(missing("Transaction request ID"));
            return;
        }
        final ReceiptService service = ImplementationRegistry.get(ReceiptService.class);
        // The response is delivered on the main thread and only if the session has not been closed
        // by then.
        runStep(() -> service.getReceipt(request), response -> callback.onCompletion(session, response));
    }
}
