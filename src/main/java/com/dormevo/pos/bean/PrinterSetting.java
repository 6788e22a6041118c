package com.dormevo.pos.bean;

/** What every printer setting tells about its device: the connection type and its name. */
public abstract class PrinterSetting {

    private String printerTypeName;

    public abstract int getPrinterType();

    public String getPrinterTypeName() {
        return printerTypeName;
    }

    public void setPrinterTypeName(String printerTypeName) {
        this.printerTypeName = printerTypeName;
    }

    @Override
    public String toString() {
        return "printerType=" + getPrinterType() + " (" + printerTypeName + ")";
    }
}
