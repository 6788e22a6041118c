/*
 * Voids a payment in two next calls, following the same steps as RefundOperation. The first call
 * looks up the source transaction through RefundOperation.findOriginal and shows it to the
 * merchant. The second call must carry the signature and sends the void through VoidService.
 */
package com.cyvenia.mintegrate.core.operations;

import android.app.Activity;

import com.cyvenia.mintegrate.core.ImplementationRegistry;
import com.cyvenia.mintegrate.core.RefundCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.requests.SubmitVoidRequest;
import com.cyvenia.mintegrate.core.responses.GetTransactionDetailsResponse;

/** Voids an earlier payment, once the merchant has seen it and signed (next with the signature). */
public class VoidOperation extends Operation {
    private final SubmitVoidRequest request;
    private final RefundCallback callback;
    /**
     * Stays null until the lookup's result arrives, which marks the move to the signature phase.
     */
    private GetTransactionDetailsResponse original;

    private VoidOperation(SubmitVoidRequest request, RefundCallback callback, Session session, Activity activity) {
        super(session, callback, activity);
        this.request = request;
        this.callback = callback;
    }

    public static VoidOperation create(SubmitVoidRequest request, RefundCallback callback, Session session, Activity activity) {
        return new VoidOperation(request, callback, session, activity);
    }

    @Override
    public void next(Object parameter) {
        if (original == null) {
            // Only the source transaction request ID is required; no amount is checked.
            if (request.getVoidSourceTransactionRequestId() == null) {
                fail(missing("Source transaction"));
                return;
            }
            // The lookup reuses RefundOperation's helper with this request's auth token.
            runStep(() -> RefundOperation.findOriginal(request.getAuthToken(), request.getVoidSourceTransactionRequestId()), details -> {
                original = details;
                callback.onWaitForMerchantSignature(session, details);
            });
        } else if (parameter == null || parameter.toString().isEmpty()) {
            fail(missing("Merchant signature"));
        } else {
            final String signature = parameter.toString();
            final VoidService service = ImplementationRegistry.get(VoidService.class);
            // The signature is the parameter's toString, and the response goes to onCompletion.
            runStep(() -> service.voidTransaction(request, signature), response -> callback.onCompletion(session, response));
        }
    }
}
