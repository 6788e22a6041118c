package com.dormevo.pos.bean;

import java.util.HashMap;
import java.util.Map;

public class POSPrinterSetting {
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
    private String commInitial;
    private String commCut;
    private String commDrawer;
    private String commBeep;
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
        return Boolean.TRUE.equals(displayOptions.get(key));
    }
}
