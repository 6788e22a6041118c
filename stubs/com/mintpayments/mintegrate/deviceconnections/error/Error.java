// STAND-IN: the card reader transport's error (a failed Bluetooth link). Not the real library.
package com.mintpayments.mintegrate.deviceconnections.error;

public class Error {
    private final String message;

    public Error(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
