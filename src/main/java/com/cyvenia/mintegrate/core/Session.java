package com.cyvenia.mintegrate.core;

/**
 * One run of an SDK operation. The caller moves it on with next or nextWithParameter, stops it
 * with cancel and ends it with close, which frees the SDK for the next session.
 */
public class Session {

    Session() {
    }

    public void next() {
        nextWithParameter(null);
    }

    public void nextWithParameter(Object parameter) {
        handle(parameter, Step.NEXT);
    }

    public void cancel() {
        handle(null, Step.CANCEL);
    }

    public void close() {
        handle(null, Step.CLOSE);
        SessionManager.clearSession(this);
    }

    private void handle(Object parameter, Step step) {
        SessionManager.SessionHandlers handlers = SessionManager.getHandlers(this);
        if (handlers == null)
            return;
        switch (step) {
            case NEXT:
                handlers.getNextHandler().handle(parameter);
                break;
            case CANCEL:
                handlers.getCancelHandler().handle(parameter);
                break;
            default:
                handlers.getCloseHandler().handle(parameter);
        }
    }

    private enum Step {NEXT, CANCEL, CLOSE}
}
