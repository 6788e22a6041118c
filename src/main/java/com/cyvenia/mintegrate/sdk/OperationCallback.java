package com.cyvenia.mintegrate.sdk;

import com.cyvenia.mintegrate.core.SessionManager;
import com.cyvenia.mintegrate.core.operations.Operation;

/** The session's cancel handler: runs cancel() on its operation. */
class OperationCallback implements SessionManager.Handler {
    private final Operation operation;

    OperationCallback(Operation operation) {
        this.operation = operation;
    }

    @Override
    public void handle(Object parameter) {
        operation.cancel();
    }
}
