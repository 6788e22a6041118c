/*
 * Sends a PIN reset for a user ID through ForgotPinService in one background step, and reports
 * completion or the service's MintegrateException through the callback.
 */
package com.cyvenia.mintegrate.core.operations;

import com.cyvenia.mintegrate.core.DefaultCallback;
import com.cyvenia.mintegrate.core.ImplementationRegistry;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.requests.ForgotPINRequest;

/** Asks the server to reset a user's PIN. */
public class ForgotPinOperation extends Operation {
    private final ForgotPINRequest request;
    private final DefaultCallback callback;

    private ForgotPinOperation(ForgotPINRequest request, DefaultCallback callback, Session session) {
        super(session, callback, null);
        this.request = request;
        this.callback = callback;
    }

    public static ForgotPinOperation create(ForgotPINRequest request, DefaultCallback callback, Session session) {
        return new ForgotPinOperation(request, callback, session);
    }

    @Override
    public void next(Object parameter) {
        // Both null and empty IDs fail with code 20001 ("User ID is missing" in the debug text)
        // before any service is built or contacted. The session remains usable, so next can be
        // called again after the request is fixed.
        if (request.getMuid() == null || request.getMuid().isEmpty()) {
            fail(missing("User ID"));
            return;
        }
        // The service is looked up only after validation, so a bad request never needs a
        // registered implementation.
        final ForgotPinService service = ImplementationRegistry.get(ForgotPinService.class);
        runStep(() -> {
            service.forgotPin(request);
            return Boolean.TRUE;
        }, done -> callback.onCompletion(session));
    }
}
