/*
 * Wraps one operation as a SessionManager.Handler that passes the handler's parameter unchanged to
 * the operation's next step, so the session manager chooses the value each step receives.
 */
package com.cyvenia.mintegrate.sdk;

import com.cyvenia.mintegrate.core.SessionManager;
import com.cyvenia.mintegrate.core.operations.Operation;

/** The session's next handler: runs next(parameter) on its operation. */
class OperationHandler implements SessionManager.Handler {
    private final Operation operation;

    OperationHandler(Operation operation) {
        this.operation = operation;
    }

    @Override
    public void handle(Object parameter) {
        operation.next(parameter);
    }
}
