package app.dialog;

import com.dormevo.restpos.POSApp;

import app.core.AppPreferences;

/** Settings the dialogs read. */
final class PosConfig {

    private PosConfig() {
    }

    /** Items are searched by barcode (else by name). */
    static boolean isItemUseBarcode() {
        return new AppPreferences(POSApp.getInstance()).isItemUseBarcode();
    }
}
