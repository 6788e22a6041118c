package com.cyvenia.mintegrate.core;

/** Told when an operation that has no response ends. */
public interface DefaultCallback extends ErrorCallback {
    void onCompletion(Session session);
}
