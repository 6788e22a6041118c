package com.dormevo.printer;

import com.dormevo.pos.bean.POSPrinterSetting;

/** A printer could not be reached or refused a job; carries the message to show. */
public class PrinterException extends Exception {

    private final int errorResId;
    private final POSPrinterSetting printerSetting;

    public PrinterException(int errorResId, POSPrinterSetting printerSetting, Throwable cause) {
        super(cause == null ? "printer error" : cause.getMessage(), cause);
        this.errorResId = errorResId;
        this.printerSetting = printerSetting;
    }

    /** A string resource id. */
    public int getErrorResId() {
        return errorResId;
    }

    public POSPrinterSetting getPrinterSetting() {
        return printerSetting;
    }
}
