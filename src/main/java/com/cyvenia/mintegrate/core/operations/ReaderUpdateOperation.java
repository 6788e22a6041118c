/*
 * Checks with one runStep whether the reader's software is current, reporting progress 0 before
 * the check and 100 when it is current. A reader that is not current is reported as error 45020
 * through onFailed.
 */
package com.cyvenia.mintegrate.core.operations;

import android.app.Activity;

import com.cyvenia.mintegrate.core.ImplementationRegistry;
import com.cyvenia.mintegrate.core.ReaderUpdateCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.requests.RequestBase;

/** Checks the reader's software against the server's; progress 100 means it is up to date. */
public class ReaderUpdateOperation extends Operation {
    private final RequestBase request;
    private final ReaderUpdateCallback callback;

    private ReaderUpdateOperation(RequestBase request, ReaderUpdateCallback callback, Session session, Activity activity) {
        // The activity given to create is passed on to the base class.
        super(session, callback, activity);
        this.request = request;
        this.callback = callback;
    }

    public static ReaderUpdateOperation create(RequestBase request, ReaderUpdateCallback callback, Session session, Activity activity) {
        return new ReaderUpdateOperation(request, callback, session, activity);
    }

    @Override
    public void next(Object parameter) {
        final ReaderUpdateService service = ImplementationRegistry.get(ReaderUpdateService.class);
        // Progress 0 is reported before the service is called.
        callback.onUpdatingReader("Checking the card reader", 0);
        // The check is made with the request's auth token.
        runStep(() -> service.isReaderUpToDate(request.getAuthToken()), upToDate -> {
            if (upToDate) {
                callback.onUpdatingReader("The card reader is up to date", 100);
            } else {
                // Here onFailed is called directly with the built error, not through fail.
                onFailed(MintegrateError.newError(45020, 0, "Reader software differs from the server's", 0,
                        MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_READER));
            }
        });
    }
}
