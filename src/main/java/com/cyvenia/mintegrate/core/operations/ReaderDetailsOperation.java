/*
 * Fetches the reader's details through the registered ReaderDetailsService in a single runStep and
 * hands the response to the callback. Each next call starts a new fetch.
 */
package com.cyvenia.mintegrate.core.operations;

import com.cyvenia.mintegrate.core.ImplementationRegistry;
import com.cyvenia.mintegrate.core.ResponseCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.requests.ReaderDetailRequest;
import com.cyvenia.mintegrate.core.responses.ReaderDetailsResponse;

/** Asks the connected reader for its serial number, battery and model. */
public class ReaderDetailsOperation extends Operation {
    private final ResponseCallback<ReaderDetailsResponse> callback;

    private ReaderDetailsOperation(ResponseCallback<ReaderDetailsResponse> callback, Session session) {
        // No activity is passed for this operation.
        super(session, callback, null);
        this.callback = callback;
    }

    public static ReaderDetailsOperation create(ReaderDetailRequest request, ResponseCallback<ReaderDetailsResponse> callback, Session session) {
        return new ReaderDetailsOperation(callback, session);
    }

    @Override
    public void next(Object parameter) {
        final ReaderDetailsService service = ImplementationRegistry.get(ReaderDetailsService.class);
        // The service is looked up from the registry on every next call.
        runStep(service::getReaderDetails, response -> callback.onCompletion(session, response));
    }
}
