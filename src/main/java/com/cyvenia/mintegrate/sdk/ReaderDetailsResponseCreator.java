/*
 * Wraps one operation as a SessionManager.Handler whose every handle call invokes the operation's
 * onForeground hook; the parameter is ignored, so the session manager may pass null.
 */
package com.cyvenia.mintegrate.sdk;

import com.cyvenia.mintegrate.core.SessionManager;
import com.cyvenia.mintegrate.core.operations.Operation;

/** The session's foreground handler: runs onForeground() on its operation. */
class ReaderDetailsResponseCreator implements SessionManager.Handler {
    private final Operation operation;

    ReaderDetailsResponseCreator(Operation operation) {
        this.operation = operation;
    }

    @Override
    public void handle(Object parameter) {
        operation.onForeground();
    }
}
