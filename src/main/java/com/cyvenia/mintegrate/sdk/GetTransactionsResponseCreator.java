/*
 * Wraps one operation as a SessionManager.Handler; every handle call closes that operation, and
 * the parameter is ignored, so the session may pass any value or null.
 */
package com.cyvenia.mintegrate.sdk;

import com.cyvenia.mintegrate.core.SessionManager;
import com.cyvenia.mintegrate.core.operations.Operation;

/** The session's close handler: runs close() on its operation. */
class GetTransactionsResponseCreator implements SessionManager.Handler {
    private final Operation operation;

    GetTransactionsResponseCreator(Operation operation) {
        this.operation = operation;
    }

    @Override
    public void handle(Object parameter) {
        operation.close();
    }
}
