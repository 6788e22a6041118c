package com.cyvenia.mintegrate.core;

/** Told when an operation ends with a response. */
public interface ResponseCallback<T> extends ErrorCallback {
    void onCompletion(Session session, T response);
}
