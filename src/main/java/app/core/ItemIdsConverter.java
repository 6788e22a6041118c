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

    /** Every layout key the settings screens show; a key the setting lacks is off. */
    private static final String[] KEYS = {"displayCustomer", "displayTableName", "displayGuestNumber",
            "displayInvoiceNumber", "displayOrderNumber", "displayStaffName", "displayOrderTime",
            "displayTaxNumber", "displaySequenceOrder", "displayItemZeroPrice", "displaySinglePrice",
            "displayItemQty", "displayQtyBeforeItem", "displayKitchenNote", "displayTotalQty",
            "displayTipGuide", "displayBarcode", "displayOrderPrice", "displayCustomerName",
            "displayCustomerDetail", "displayKitchenAmount", "displayBothName", "displayPrintSeparate"};

    /** A copy of the setting's layout flags with every key present. */
    public static Map<String, Boolean> toMap(POSPrinterSetting setting) {
        Map<String, Boolean> map = new java.util.HashMap<>();
        for (String key : KEYS) {
            map.put(key, false);
        }
        for (Map.Entry<String, Boolean> e : setting.getDisplayOptions().entrySet()) {
            map.put(e.getKey(), Boolean.TRUE.equals(e.getValue()));
        }
        map.put("displayBarcode", setting.isDisplayBarCode());
        return map;
    }

    /** The receipt field screen's name for {@link #toMap}. */
    public static Map<String, Boolean> toFieldMap(POSPrinterSetting setting) {
        return toMap(setting);
    }

    /** Writes the flags back onto the setting. */
    public static void applyMap(Map<String, Boolean> map, POSPrinterSetting setting) {
        setting.getDisplayOptions().putAll(map);
        setting.setDisplayBarCode(Boolean.TRUE.equals(map.get("displayBarcode")));
    }

    /** Item ids as the item picker's "bundleItemPicker" text, e.g. "3,7". */
    public static String convert(List<Long> ids) {
        StringBuilder sb = new StringBuilder();
        for (Long id : ids) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        return sb.toString();
    }

    /** The names of the printers whose ids a comma list holds, joined by ", ". */
    public static String convert(String ids, List<POSPrinterSetting> printers) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            for (POSPrinterSetting printer : printers) {
                if (id.trim().equals(String.valueOf(printer.getId()))) {
                    sb.append(sb.length() > 0 ? ", " : "").append(printer.getPrinterName());
                }
            }
        }
        return sb.toString();
    }
}
