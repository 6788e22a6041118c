package util;

/** Barcodes as stored and compared: without surrounding blanks. */
public final class BarcodeFormatter {

    private BarcodeFormatter() {
    }

    public static String format(String code) {
        return code == null ? "" : code.trim();
    }
}
