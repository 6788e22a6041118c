/*
 * Checks that the request names a destination, then sends the receipt through SendReceiptService
 * in one runStep. The callback is told only that the send completed.
 */
package com.cyvenia.mintegrate.core.operations;

import com.cyvenia.mintegrate.core.DefaultCallback;
import com.cyvenia.mintegrate.core.ImplementationRegistry;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.requests.SendReceiptRequest;

/** Has the server send a transaction's receipt by SMS or email. */
public class SendReceiptOperation extends Operation {
    private final SendReceiptRequest request;
    private final DefaultCallback callback;

    private SendReceiptOperation(SendReceiptRequest request, DefaultCallback callback, Session session) {
        // No activity is passed for this operation.
        super(session, callback, null);
        this.request = request;
        this.callback = callback;
    }

    public static SendReceiptOperation create(SendReceiptRequest request, DefaultCallback callback, Session session) {
        return new SendReceiptOperation(request, callback, session);
    }

    @Override
    public void next(Object parameter) {
        // At least one of SMS or email must be non-null; either one alone is enough.
        if (request.getSMS() == null && request.getEmail() == null) {
            fail(missing("SMS number or email"));
            return;
        }
        final SendReceiptService service = ImplementationRegistry.get(SendReceiptService.class);
        // The send returns nothing, so the step returns TRUE, which the completion handler
        // ignores.
        runStep(() -> {
            service.sendReceipt(request);
            return Boolean.TRUE;
        }, done -> callback.onCompletion(session));
    }
}
