package app.core;

import com.dormevo.pos.bean.POSPrinterSetting;

import java.util.Map;

public final class ItemIdsConverter {

    private ItemIdsConverter() {
    }

    /** Copies receipt layout flags (e.g. displayCustomer -> true) onto the printer setting. */
    public static void applyPrintOptions(Map<String, Boolean> options, POSPrinterSetting setting) {
        setting.getDisplayOptions().putAll(options);
    }
}
