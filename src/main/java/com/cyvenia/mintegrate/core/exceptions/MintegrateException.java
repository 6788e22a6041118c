package com.cyvenia.mintegrate.core.exceptions;

/** A refused call or a failed step of the SDK; a service failure carries its error. */
public class MintegrateException extends Exception {
    private final MintegrateError.Error error;

    public MintegrateException(String message) {
        super(message);
        error = null;
    }

    public MintegrateException(MintegrateError.Error error) {
        super(error.getMessage());
        this.error = error;
    }

    public MintegrateError.Error getError() {
        return error;
    }
}
