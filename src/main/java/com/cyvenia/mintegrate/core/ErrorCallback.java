package com.cyvenia.mintegrate.core;

import com.cyvenia.mintegrate.core.exceptions.MintegrateError;

/** Told when an operation of the SDK fails. */
public interface ErrorCallback {
    void onError(Session session, MintegrateError.Error error);
}
