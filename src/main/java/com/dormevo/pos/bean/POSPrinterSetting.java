/*
 * Holds one printer's configuration and moves it across Android Parcels: connection (ip, port, USB
 * name, service), paper size and margins, control command strings, header, footer and receipt
 * layout flags. Most settings are plain fields. The layout flags instead live in one map: each
 * flag getter reads its key through option, where a missing key means off, and setters write
 * through put. writeToParcel and the Parcel constructor must list the same fields in the same
 * order, with the flag map sent last as a Bundle. clone reuses that path, so it copies exactly
 * what the parcel carries.
 */
package com.dormevo.pos.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class POSPrinterSetting extends PrinterSetting implements Parcelable, Cloneable {
    /**
     * Though declared first, the two image names are parcelled after usbName, near the end of the
     * wire layout.
     */
    private String logoName;
    private String bottomImageName;


    private int id;
    private String printerName;
    private String ip;
    private int port;
    /** 1 receipt, 2 kitchen, 3 report, 7 order, 8 take-out, 9 wristband. */
    private int printType;
    private int paperWidth;
    private int paperHeight;
    /**
     * Command strings are stored as given; this class neither encodes nor checks them.
     */
    private String commInitial;
    private String commCut;
    private String commDrawer;
    private String commBeep;
    /**
     * Enabled by default, so a new setting stays on until setEnable(false).
     */
    private boolean enable = true;
    private String header;
    private String footer;
    private int fontSize;
    private int connType;
    private int printNum;
    private int marginTop;
    private int marginBottom;
    private int marginLeft;
    private int marginRight;
    /** Device kind: 21 USB, 30 label, 31 network. */
    private int printerType;
    private boolean displayBarCode;
    private String lang;
    /**
     * Drawer kicks start on; the parcel carries this flag as 1 or 0.
     */
    private boolean enableDrawer = true;
    private String model;
    private String usbName;
    /** Receipt layout flags (displayKey -> shown), kept in rest_printer_layout. */
    private final Map<String, Boolean> displayOptions = new HashMap<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPrintType() {
        return printType;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }

    public int getPaperWidth() {
        return paperWidth;
    }

    public void setPaperWidth(int paperWidth) {
        this.paperWidth = paperWidth;
    }

    public int getPaperHeight() {
        return paperHeight;
    }

    public void setPaperHeight(int paperHeight) {
        this.paperHeight = paperHeight;
    }

    public String getCommInitial() {
        return commInitial;
    }

    public void setCommInitial(String commInitial) {
        this.commInitial = commInitial;
    }

    public String getCommCut() {
        return commCut;
    }

    public void setCommCut(String commCut) {
        this.commCut = commCut;
    }

    public String getCommDrawer() {
        return commDrawer;
    }

    public void setCommDrawer(String commDrawer) {
        this.commDrawer = commDrawer;
    }

    public String getCommBeep() {
        return commBeep;
    }

    public void setCommBeep(String commBeep) {
        this.commBeep = commBeep;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getConnType() {
        return connType;
    }

    public void setConnType(int connType) {
        this.connType = connType;
    }

    public int getPrintNum() {
        return printNum;
    }

    public void setPrintNum(int printNum) {
        this.printNum = printNum;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    public int getPrinterType() {
        return printerType;
    }

    public void setPrinterType(int printerType) {
        this.printerType = printerType;
    }

    public boolean isDisplayBarCode() {
        return displayBarCode;
    }

    public void setDisplayBarCode(boolean displayBarCode) {
        this.displayBarCode = displayBarCode;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public boolean isEnableDrawer() {
        return enableDrawer;
    }

    public void setEnableDrawer(boolean enableDrawer) {
        this.enableDrawer = enableDrawer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getUsbName() {
        return usbName;
    }

    public void setUsbName(String usbName) {
        this.usbName = usbName;
    }

    /**
     * Returns the live map, not a copy, so puts made through it change this setting and travel in
     * the next parcel. Flags without a setter here, such as enableTipGuide or displayOrderNumber,
     * can only be turned on this way.
     */
    public Map<String, Boolean> getDisplayOptions() {
        return displayOptions;
    }

    public String getLogoName() {
        return logoName;
    }

    public void setLogoName(String logoName) {
        this.logoName = logoName;
    }

    public String getBottomImageName() {
        return bottomImageName;
    }

    public void setBottomImageName(String bottomImageName) {
        this.bottomImageName = bottomImageName;
    }

    public boolean isDisplayItemQty() {
        return option("displayItemQty");
    }

    public boolean isDisplayQtyBeforeItem() {
        return option("displayQtyBeforeItem");
    }

    public boolean isDisplaySinglePrice() {
        return option("displaySinglePrice");
    }

    public boolean isDisplayTotalQty() {
        return option("displayTotalQty");
    }

    /**
     * This class has no setter for this flag; it is on only if the map holds true under
     * enableTipGuide.
     */
    public boolean isEnableTipGuide() {
        return option("enableTipGuide");
    }

    public boolean isDisplayOrderNumber() {
        return option("displayOrderNumber");
    }

    public boolean isDisplayCustomer() {
        return option("displayCustomer");
    }

    public boolean isDisplayInvoiceNumber() {
        return option("displayInvoiceNumber");
    }

    public boolean isDisplayStaffName() {
        return option("displayStaffName");
    }

    public boolean isDisplayOrderTime() {
        return option("displayOrderTime");
    }

    public boolean isDisplayTaxNumber() {
        return option("displayTaxNumber");
    }

    /** A receipt layout flag; unset flags are off. */
    private boolean option(String key) {
        // Boolean.TRUE.equals treats a missing key and a null value alike as false. Example: on a
        // new instance isDisplayItemQty() is false; after setDisplayItemQty(true) the map holds
        // displayItemQty → true and it returns true.
        return Boolean.TRUE.equals(displayOptions.get(key));
    }

    // Layout flags the settings screens switch (kept in rest_printer_layout like the others).
    private void put(String key, boolean value) {
        // Writes to the same map that option reads, so a set flag is seen at once by its getter
        // and by writeToParcel.
        displayOptions.put(key, value);
    }

    public boolean isDisplayTableName() {
        return option("displayTableName");
    }

    public void setDisplayTableName(boolean v) {
        put("displayTableName", v);
    }

    public boolean isDisplayGuestNumber() {
        return option("displayGuestNumber");
    }

    public void setDisplayGuestNumber(boolean v) {
        put("displayGuestNumber", v);
    }

    public void setDisplayStaffName(boolean v) {
        put("displayStaffName", v);
    }

    public void setDisplayInvoiceNumber(boolean v) {
        put("displayInvoiceNumber", v);
    }

    public void setDisplayOrderTime(boolean v) {
        put("displayOrderTime", v);
    }

    public boolean isDisplaySequence() {
        // The stored key is displaySequenceOrder, not displaySequence; code reading the map
        // directly must use this key.
        return option("displaySequenceOrder");
    }

    public void setDisplaySequence(boolean v) {
        put("displaySequenceOrder", v);
    }

    public boolean isDisplayItemZeroPrice() {
        return option("displayItemZeroPrice");
    }

    public void setDisplayItemZeroPrice(boolean v) {
        put("displayItemZeroPrice", v);
    }

    public boolean isDisplayOrderPrice() {
        return option("displayOrderPrice");
    }

    public void setDisplayOrderPrice(boolean v) {
        put("displayOrderPrice", v);
    }

    public boolean isDisplayKitchenNote() {
        return option("displayKitchenNote");
    }

    public void setDisplayKitchenNote(boolean v) {
        put("displayKitchenNote", v);
    }

    public void setDisplayQtyBeforeItem(boolean v) {
        put("displayQtyBeforeItem", v);
    }

    public void setDisplayTaxNumber(boolean v) {
        put("displayTaxNumber", v);
    }

    public void setDisplayCustomer(boolean v) {
        put("displayCustomer", v);
    }

    public void setDisplayItemQty(boolean v) {
        put("displayItemQty", v);
    }

    public void setDisplayTotalQty(boolean v) {
        put("displayTotalQty", v);
    }

    public void setDisplaySinglePrice(boolean v) {
        put("displaySinglePrice", v);
    }

    public boolean isEnableBeep() {
        return option("enableBeep");
    }

    public void setEnableBeep(boolean v) {
        put("enableBeep", v);
    }

    /** Sent as an ESC/POS raster image; otherwise as text rows. */
    public boolean isRasterImage() {
        return option("rasterImage");
    }

    public void setRasterImage(boolean v) {
        put("rasterImage", v);
    }

    public boolean isLabelFormat() {
        return option("labelFormat");
    }

    public void setLabelFormat(boolean v) {
        put("labelFormat", v);
    }

    /**
     * Stored and parcelled as a plain flag; nothing in this class reads it.
     */
    private boolean allWifiEnable;
    private String serviceName;

    public boolean isAllWifiEnable() {
        return allWifiEnable;
    }

    public void setAllWifiEnable(boolean allWifiEnable) {
        this.allWifiEnable = allWifiEnable;
    }

    /** The printer's service on its host (a network printer's raw port, "RAW 9100"). */
    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /** A network printer's host is its ip. */
    public String getHostingIp() {
        return ip;
    }

    public void setHostingIp(String hostingIp) {
        // Writes the same field as setIp, so the two setters overwrite each other.
        this.ip = hostingIp;
    }

    /**
     * Overloads the int setter; a call with an int argument still picks setMarginTop(int).
     */
    public void setMarginTop(float v) {
        // Math.round rounds half up to an int: 2.5f gives 3, 2.4f gives 2 and -2.5f gives -2.
        marginTop = Math.round(v);
    }

    public void setMarginBottom(float v) {
        marginBottom = Math.round(v);
    }

    public void setMarginLeft(float v) {
        marginLeft = Math.round(v);
    }

    public void setMarginRight(float v) {
        marginRight = Math.round(v);
    }

    /**
     * Fields keep their declared defaults: enable and enableDrawer true, numbers 0, strings null
     * and no layout flags.
     */
    public POSPrinterSetting() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added or moved on one
     * side must match on the other, or every later value lands in the wrong field.
     */
    protected POSPrinterSetting(Parcel in) {
        id = in.readInt();
        printerName = in.readString();
        ip = in.readString();
        port = in.readInt();
        printType = in.readInt();
        paperWidth = in.readInt();
        paperHeight = in.readInt();
        commInitial = in.readString();
        commCut = in.readString();
        commDrawer = in.readString();
        commBeep = in.readString();
        // Booleans travel as ints, and any non-zero value reads as true.
        enable = in.readInt() != 0;
        header = in.readString();
        footer = in.readString();
        fontSize = in.readInt();
        connType = in.readInt();
        printNum = in.readInt();
        marginTop = in.readInt();
        marginBottom = in.readInt();
        marginLeft = in.readInt();
        marginRight = in.readInt();
        printerType = in.readInt();
        displayBarCode = in.readInt() != 0;
        lang = in.readString();
        enableDrawer = in.readInt() != 0;
        model = in.readString();
        usbName = in.readString();
        logoName = in.readString();
        bottomImageName = in.readString();
        allWifiEnable = in.readInt() != 0;
        serviceName = in.readString();
        // The flags come last as a Bundle, unpacked with this class's loader. Each written key is
        // copied back as a boolean, so only keys that were written return.
        Bundle options = in.readBundle(getClass().getClassLoader());
        for (String key : options.keySet()) {
            displayOptions.put(key, options.getBoolean(key));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire layout the Parcel constructor reads: primitives and strings
        // first, the flag Bundle last.
        dest.writeInt(id);
        dest.writeString(printerName);
        dest.writeString(ip);
        dest.writeInt(port);
        dest.writeInt(printType);
        dest.writeInt(paperWidth);
        dest.writeInt(paperHeight);
        dest.writeString(commInitial);
        dest.writeString(commCut);
        dest.writeString(commDrawer);
        dest.writeString(commBeep);
        dest.writeInt(enable ? 1 : 0);
        dest.writeString(header);
        dest.writeString(footer);
        dest.writeInt(fontSize);
        dest.writeInt(connType);
        dest.writeInt(printNum);
        dest.writeInt(marginTop);
        dest.writeInt(marginBottom);
        dest.writeInt(marginLeft);
        dest.writeInt(marginRight);
        dest.writeInt(printerType);
        dest.writeInt(displayBarCode ? 1 : 0);
        dest.writeString(lang);
        dest.writeInt(enableDrawer ? 1 : 0);
        dest.writeString(model);
        dest.writeString(usbName);
        dest.writeString(logoName);
        dest.writeString(bottomImageName);
        dest.writeInt(allWifiEnable ? 1 : 0);
        // serviceName is the last plain field; any field appended after it must also be read
        // before the Bundle in the constructor.
        dest.writeString(serviceName);
        Bundle options = new Bundle();
        for (Map.Entry<String, Boolean> e : displayOptions.entrySet()) {
            // A key mapped to null is written as false. After a round trip it reads the same
            // through option, but getDisplayOptions shows false instead of null.
            options.putBoolean(e.getKey(), Boolean.TRUE.equals(e.getValue()));
        }
        dest.writeBundle(options);
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Creator Android uses to rebuild instances; it calls the Parcel constructor, and clone
     * relies on it too.
     */
    public static final Creator<POSPrinterSetting> CREATOR = new Creator<POSPrinterSetting>() {
        @Override
        public POSPrinterSetting createFromParcel(Parcel in) {
            return new POSPrinterSetting(in);
        }

        @Override
        public POSPrinterSetting[] newArray(int size) {
            // Returns an array of nulls for the caller to fill.
            return new POSPrinterSetting[size];
        }
    };

    /** A copy to print with changed options (e.g. without the drawer kick). */
    @Override
    public POSPrinterSetting clone() {
        // Copying through a Parcel gives the new object its own displayOptions map, because the
        // constructor fills a fresh final map. It copies only what writeToParcel writes, and
        // super.clone is never called.
        android.os.Parcel p = android.os.Parcel.obtain();
        try {
            writeToParcel(p, 0);
            // Rewinds to the start; without this the read would begin after the written data.
            p.setDataPosition(0);
            return CREATOR.createFromParcel(p);
        } finally {
            // Returns the Parcel to the pool even if reading throws; the new object keeps no
            // reference to it.
            p.recycle();
        }
    }
}
