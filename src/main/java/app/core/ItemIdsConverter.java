package app.core;

import com.dormevo.pos.bean.POSPrinterSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ItemIdsConverter {

    private ItemIdsConverter() {
    }

    /** Copies receipt layout flags (e.g. displayCustomer -> true) onto the printer setting. */
    public static void applyPrintOptions(Map<String, Boolean> options, POSPrinterSetting setting) {
        setting.getDisplayOptions().putAll(options);
    }

    /** Picked item ids as the list a promotion keeps. */
    public static List<Long> convert(long[] ids) {
        List<Long> list = new ArrayList<>();
        for (long id : ids) {
            list.add(id);
        }
        return list;
    }
}
