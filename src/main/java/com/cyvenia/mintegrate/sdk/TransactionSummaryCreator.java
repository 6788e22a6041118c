/*
 * Wraps one operation as a SessionManager.Handler whose every handle call invokes the operation's
 * onBackground hook; the parameter is ignored, so the session manager may pass null.
 */
package com.cyvenia.mintegrate.sdk;

import com.cyvenia.mintegrate.core.SessionManager;
import com.cyvenia.mintegrate.core.operations.Operation;

/** The session's background handler: runs onBackground() on its operation. */
class TransactionSummaryCreator implements SessionManager.Handler {
    private final Operation operation;

    TransactionSummaryCreator(Operation operation) {
        this.operation = operation;
    }

    @Override
    public void handle(Object parameter) {
        operation.onBackground();
    }
}
