/*
 * Holds a numeric error code and its message as a mutable bean; toString joins them as code, colon
 * and message, for example "2012: Reading x failed.".
 */
package com.cyvenia.mintegrate.chipandpin.driver.dto;

/** An error of the reader driver. */
public class MIURAError {
    private int errorCode;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorMessage;
    }
}
