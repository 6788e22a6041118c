package com.epson.epsonio;

/** Stand-in: an Epson I/O failure with its status (7: busy, still searching). */
public class EpsonIoException extends Exception {

    private final int status;

    public EpsonIoException(int status) {
        super("Epson I/O status " + status);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
