package com.cyvenia.mintegrate.sdk;

import com.cyvenia.mintegrate.core.exceptions.MintegrateError;

/** Told whether connecting the card reader worked. */
public interface ReaderConnectionListener {
    void onCompletion();

    void onError(MintegrateError.Error error);
}
