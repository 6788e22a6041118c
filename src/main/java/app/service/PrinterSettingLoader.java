/*
 * Maps printer settings between rest_printer and POSPrinterSetting. Each printer's layout flags
 * are kept as key/value rows in rest_printer_layout, keyed by printerId. Every read goes through
 * query, which loads the matching printer rows and then attaches their layout flags, and all the
 * id-based getters share byId. update writes only three run-time columns. save rewrites the full
 * printer row and replaces its layout rows inside one transaction.
 */
package app.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dormevo.pos.bean.POSPrinterSetting;

import java.util.ArrayList;
import java.util.List;

public class PrinterSettingLoader extends DbLoader {

    public PrinterSettingLoader(Context context) {
        super(context);
    }

    /**
     * where is pasted into the SQL text and must hold exactly one ? placeholder, which arg fills.
     * For example, getPrinters(2) gives WHERE printType = ? bound to "2", ordered by id.
     */
    private List<POSPrinterSetting> query(String where, String arg) {
        List<POSPrinterSetting> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT * FROM rest_printer WHERE " + where + " ORDER BY id",
                new String[]{arg})) {
            while (c.moveToNext()) {
                POSPrinterSetting p = new POSPrinterSetting();
                p.setId(num(c, "id"));
                p.setPrinterName(str(c, "printerName"));
                p.setIp(str(c, "ip"));
                p.setPort(num(c, "port"));
                p.setPrintType(num(c, "printType"));
                p.setPaperWidth(num(c, "paperWidth"));
                p.setPaperHeight(num(c, "paperHeight"));
                p.setCommInitial(str(c, "commInitial"));
                p.setCommCut(str(c, "commCut"));
                p.setCommDrawer(str(c, "commDrawer"));
                p.setCommBeep(str(c, "commBeep"));
                p.setEnable(bool(c, "enable"));
                p.setHeader(str(c, "header"));
                p.setFooter(str(c, "footer"));
                p.setFontSize(num(c, "fontSize"));
                p.setConnType(num(c, "connType"));
                p.setPrintNum(num(c, "printNum"));
                p.setMarginTop(num(c, "marginTop"));
                p.setMarginBottom(num(c, "marginBottom"));
                p.setMarginLeft(num(c, "marginLeft"));
                p.setMarginRight(num(c, "marginRight"));
                p.setPrinterType(num(c, "printerType"));
                p.setDisplayBarCode(bool(c, "displayBarCode"));
                p.setLang(str(c, "lang"));
                p.setEnableDrawer(bool(c, "enableDrawer"));
                p.setModel(str(c, "model"));
                p.setUsbName(str(c, "usbName"));
                p.setLogoName(str(c, "logoName"));
                list.add(p);
            }
        }
        // Layout flags are read in a second pass, one query per printer, after the printer cursor
        // is closed. They go into the map the bean returns from getDisplayOptions, and a nonzero
        // displayValue such as 1 becomes true.
        for (POSPrinterSetting p : list) {
            try (Cursor c = db().rawQuery("SELECT displayKey, displayValue FROM rest_printer_layout"
                    + " WHERE printerId = ?", new String[]{"" + p.getId()})) {
                while (c.moveToNext()) {
                    p.getDisplayOptions().put(c.getString(0), c.getInt(1) != 0);
                }
            }
        }
        return list;
    }

    private POSPrinterSetting byId(int id) {
        // An unknown id leaves the list empty and yields null; otherwise the first matching row by
        // id is returned.
        List<POSPrinterSetting> list = query("id = ?", "" + id);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Printers of one print type (1 receipt, 2 kitchen, 3 report, ...). */
    public List<POSPrinterSetting> getPrinters(int printType) {
        return query("printType = ?", "" + printType);
    }

    /** The first report printer, or null. */
    public POSPrinterSetting getReportPrinter() {
        // When there are several report printers (print type 3), the one with the lowest id is
        // returned.
        List<POSPrinterSetting> list = getPrinters(3);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The USB, invoice, customer and label getters all look a printer up by id alone; none of them
     * checks its print type.
     */
    public POSPrinterSetting getUsbPrinter(int id) {
        return byId(id);
    }

    public POSPrinterSetting getInvoicePrinter(int id) {
        return byId(id);
    }

    public POSPrinterSetting getCustomerPrinter(int id) {
        return byId(id);
    }

    public POSPrinterSetting getLabelPrinter(int id) {
        return byId(id);
    }

    /** Saves the device fields that change at run time (the USB device name, enable flags). */
    public void update(POSPrinterSetting p) {
        // Only usbName and the two enable flags are written, so the other columns and the layout
        // rows stay as stored. No row changes when the id is not in the table.
        ContentValues v = new ContentValues();
        v.put("usbName", p.getUsbName());
        v.put("enable", p.isEnable());
        v.put("enableDrawer", p.isEnableDrawer());
        db().update("rest_printer", v, "id = ?", new String[]{"" + p.getId()});
    }

    /** The printer with this id, or null. */
    public POSPrinterSetting getPrinter(int id) {
        return byId(id);
    }

    /** Writes the whole setting and its layout flags (insert or replace by id). */
    public void save(POSPrinterSetting p) {
        ContentValues v = new ContentValues();
        v.put("id", p.getId());
        v.put("printerName", p.getPrinterName());
        v.put("ip", p.getIp());
        v.put("port", p.getPort());
        v.put("printType", p.getPrintType());
        v.put("paperWidth", p.getPaperWidth());
        v.put("paperHeight", p.getPaperHeight());
        v.put("commInitial", p.getCommInitial());
        v.put("commCut", p.getCommCut());
        v.put("commDrawer", p.getCommDrawer());
        v.put("commBeep", p.getCommBeep());
        v.put("enable", p.isEnable());
        v.put("logoName", p.getLogoName());
        v.put("header", p.getHeader());
        v.put("footer", p.getFooter());
        v.put("fontSize", p.getFontSize());
        v.put("connType", p.getConnType());
        v.put("printNum", p.getPrintNum());
        v.put("marginTop", p.getMarginTop());
        v.put("marginBottom", p.getMarginBottom());
        v.put("marginLeft", p.getMarginLeft());
        v.put("marginRight", p.getMarginRight());
        v.put("printerType", p.getPrinterType());
        v.put("displayBarCode", p.isDisplayBarCode());
        v.put("lang", p.getLang());
        v.put("enableDrawer", p.isEnableDrawer());
        v.put("model", p.getModel());
        v.put("usbName", p.getUsbName());
        // The printer row, the removal of its old layout rows and the insert of each current flag
        // are committed together only when setTransactionSuccessful is reached. If an exception
        // happens in between, that call is skipped and endTransaction rolls the group back.
        db().beginTransaction();
        try {
            db().replace("rest_printer", null, v);
            // Old flags are deleted first, so a key removed from the bean's map does not survive.
            // Afterwards the table holds exactly the map's entries for this printer.
            db().delete("rest_printer_layout", "printerId = ?", new String[]{"" + p.getId()});
            for (java.util.Map.Entry<String, Boolean> e : p.getDisplayOptions().entrySet()) {
                ContentValues row = new ContentValues();
                row.put("printerId", p.getId());
                row.put("displayKey", e.getKey());
                // A null flag is stored as 0, the same as false.
                row.put("displayValue", Boolean.TRUE.equals(e.getValue()) ? 1 : 0);
                db().insert("rest_printer_layout", null, row);
            }
            db().setTransactionSuccessful();
        } finally {
            db().endTransaction();
        }
    }
}
