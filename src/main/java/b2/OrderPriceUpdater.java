package b2;

import android.content.Context;

import com.dormevo.retail.pos.st.R;

/** Names of stored setting values. */
public final class OrderPriceUpdater {

    private OrderPriceUpdater() {
    }

    /** The name of a printer connection type (printerType), or "" when unknown. */
    public static String getPrinterTypeName(Context context, int printerType) {
        String[] names = context.getResources().getStringArray(R.array.printerTypeReceiptNames);
        int[] values = context.getResources().getIntArray(R.array.printerTypeReceiptValues);
        for (int i = 0; i < values.length; i++) {
            if (values[i] == printerType) {
                return names[i];
            }
        }
        return "";
    }

    /** Keeps the export folder picked for result 202. */
    public static void saveSelectedFolder(android.app.Activity activity, android.content.Intent data,
                                          app.core.AppPreferences prefs) {
        app.db.seed.ListUtils.setExportLocation(activity, data, prefs);
    }

    /** Asks for the export folder (result 202). */
    public static void selectFolder(android.app.Activity activity) {
        app.db.seed.ListUtils.requestFolder(activity);
    }

    /** Takes a file a screen had picked (onActivityResult data). */
    public interface FileImporter {
        void importFile(android.net.Uri uri);
    }

    /** Hands the picked file to the screen's importer (none: nothing happens). */
    public static void importFile(android.app.Activity activity, android.content.Intent data, FileImporter importer) {
        if (importer != null && data != null && data.getData() != null) {
            importer.importFile(data.getData());
        }
    }

    /** Says that the job needs a purchased licence. */
    public static void showNoPermission(Context context) {
        android.widget.Toast.makeText(context, R.string.msgNoLicensePermission, android.widget.Toast.LENGTH_LONG).show();
    }

    /** The lines' prices again, at member price or not (money rounds half up). */
    public static void update(java.math.RoundingMode roundingMode, boolean useMemberPrice,
                              java.util.List<com.dormevo.pos.bean.OrderItem> items) {
        app.db.seed.ListUtils.updateItemPrices(com.dormevo.restpos.POSApp.getInstance(), useMemberPrice, items);
    }
}
