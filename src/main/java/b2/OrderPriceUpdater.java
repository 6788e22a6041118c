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
}
