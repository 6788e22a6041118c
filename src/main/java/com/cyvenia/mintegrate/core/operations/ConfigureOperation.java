/*
 * Saves the merchant's signature verification settings in one background step, using
 * ConfigureService, and then reports completion through DefaultCallback. Operation.runStep runs
 * the step; an exception from it is reported through onError, and while a step is running a
 * repeated next is ignored.
 */
package com.cyvenia.mintegrate.core.operations;

import com.cyvenia.mintegrate.core.DefaultCallback;
import com.cyvenia.mintegrate.core.ImplementationRegistry;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.requests.ConfigureRequest;

/** Stores the signature verification PIN and whether payments ask for it. */
public class ConfigureOperation extends Operation {
    private final ConfigureRequest request;
    private final DefaultCallback callback;

    private ConfigureOperation(ConfigureRequest request, DefaultCallback callback, Session session) {
        // A null Activity means execute does not keep the screen on for this job.
        super(session, callback, null);
        this.request = request;
        this.callback = callback;
    }

    public static ConfigureOperation create(ConfigureRequest request, DefaultCallback callback, Session session) {
        return new ConfigureOperation(request, callback, session);
    }

    @Override
    public void next(Object parameter) {
        // ImplementationRegistry.get builds a new instance on each call, so each next uses a fresh
        // service.
        final ConfigureService service = ImplementationRegistry.get(ConfigureService.class);
        runStep(() -> {
            service.configure(request);
            // runStep needs a value to deliver, and this one is ignored by the completion lambda.
            return Boolean.TRUE;
        }, done -> callback.onCompletion(session));
    }
}
