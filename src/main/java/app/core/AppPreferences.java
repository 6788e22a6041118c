package app.core;

import com.dormevo.restpos.POSApp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import common.BoolFormatter;
import common.LanguageSource;
import util.ValueTypeChecker;

/**
 * 配置工具类，用于经常统一获取配置中的数据
 */
public class AppPreferences extends LanguageSource {

    /**
     * Used only by getExportableSettings, which reads the default SharedPreferences through this
     * context, not the inherited prefs.
     */
    private final Context context;

    /**
     * Settings included by getExportableSettings. Only contains() is ever used on this list, so
     * the order and names that appear more than once have no effect. A stored key missing from
     * this list is not exported.
     */
    private final List<String> preferenceKeys = new ArrayList<>(Arrays
            .asList("prefTakeOut",
                    "prefTakeOutRequireName",
                    "prefTakeoutAfterCloseOrder",
                    "prefTabRequireName",
                    "prefReservation",
                    "prefUseCashInOutPrint",
                    "prefUseExpensePrint",
                    "prefQuickPay",
                    "prefItemUseBarcode",
                    "prefBarcodeScanner",
                    "prefPrintReceiptOptionRetail",
                    "prefAutoPrintOrder",
                    "prefKitchenFutureOrder",
                    "prefKitchenPrintFooter",
                    "prefPrintVoidOrderItem",
                    "prefConfirmPay",
                    "prefPartialPayPrint",
                    "prefShowVoidOrderItem",
                    "prefCombineReceiptItem",
                    "prefCombineKitchenItem",
                    "prefReceiptItemSort",
                    "prefKitchenItemSort",
                    "prefKitchenItemSortCategory",
                    "prefOrderModifierSort",
                    "prefKDSOrderSort",
                    "prefKitchenItemSortLine",
                    "prefTimeFormat",
                    "prefDateFormat",
                    "prefTableDefaultPersonNumber",
                    "prefReservationTime",
                    "prefSeparateItem",
                    "prefShowItemDiscount",
                    "prefShowSinglePrice",
                    "prefIsOpenPunch",
                    "prefUseCashInOutPrint",
                    "prefUseHoldReason",
                    "prefUseDeliveryCallId",
                    "prefUseEndOfDayReport",
                    "prefUseAutoResetOrderNum",
                    "prefReportTaxRate",
                    "prefOrderNum",
                    "prefInvoiceNumPrefix",
                    "prefInvoiceNumInitial",
                    "prefInvoiceNumSuffix",
                    "prefInvoiceNum",
                    "prefOrderNumInitial",
                    "showDefaultAccount",
                    "prefMinimumCharge",
                    "prefMinimumChargeType",
                    "prefTableDefaultPersonNumber",
                    "prefTableMaxPersonNumber",
                    "prefChooseStaff",
                    "prefCourse",
                    "prefHold",
                    "prefIsAutoMinimumCharge",
                    "prefTabName",
                    "serverMailSmtpServer",
                    "serverMailSmtpPort",
                    "serverMailAccount",
                    "serverMailPassword",
                    "autoMailRecipient",
                    "autoMailEnable",
                    "prefDelivery",
                    "prefDeliverySearchName",
                    "prefDeliveryDefaultName",
                    "prefDeliveryDefaultPickup",
                    "prefBarTab",
                    "prefTabRequireName",
                    "prefPrintReceiptOption",
                    "prefRememberPassword",
                    "customerAccount",
                    "customerPassword",
                    "isBindCustomerApp",
                    "prefCombineReceiptItem",
                    "prefUseVoidReason",
                    "prefUseStaffSalary",
                    "prefAutoClockOut",
                    "prefPrintHoldItem",
                    "prefUseInventoryMinus",
                    "prefInventoryManageModule",
                    "prefPrintReceiptOptionRetail",
                    "prefShowKDSHistory",
                    "prefEmailReceipt",
                    "prefPrintCreditCardReceiptNum",
                    "prefUseCashInOutPrint",
            "prefUseExpensePrint",
            "prefUseInventoryPrint",
                    "prefTakeOutPrintSeparate"));

    /**
     * License and app info keys. They are exported with the settings, but saveSettings skips them,
     * so importing a settings map never overwrites these values.
     */
    private final List<String> licenseKeys = new ArrayList<>(
            Arrays.asList("licenseActivationKey",
                    "licenseDeviceId",
                    "licenseLicenseId",
                    "licenseCompanyName",
                    "licenseRemoveCount",
                    "licenseDeviceModel",
                    "licenseDeviceLocale",
                    "licenseFirstInstallDate",
                    "licensePeriod",
                    "licensePaymentType",
                    "licenseFunctionType",
                    "licenseDbFavor",
                    "licenseAppVersion",
                    "licenseMajorVersion",
                    "appInfo",
                    "licenseSignedData"));

    /**
     * Constructor.
     *
     * @param context context
     */
    public AppPreferences(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns the list itself, not a copy. A caller that changes it changes what
     * getExportableSettings exports.
     */
    public List<String> getPreferenceKeys() {
        return preferenceKeys;
    }

    public float getCreditCardCharge() {
        return prefs.getFloat("prefCreditCardCharge", 3.837f);
    }

    public boolean isKdsOrderSort() {
        return prefs.getBoolean("prefKDSOrderSort", true);
    }

    public String getCustomerDisplayIp() {
        return prefs.getString("customerDisplayIp", "");
    }

    public boolean isUseCashInOutPrint() {
        return prefs.getBoolean("prefUseCashInOutPrint", true);
    }

    /**
     * Read as a string so leading zeros survive. saveSettings keeps this key in stringKeys so an
     * imported "00001" stays a string. A value stored under this key as an int would make
     * getString throw ClassCastException.
     */
    public String getInvoiceNumInitial() {
        return prefs.getString("prefInvoiceNumInitial", "00001");
    }


    public boolean isUseClockPrint() {
        return prefs.getBoolean("prefUseClockPrint", true);
    }

    /**
     * Kept as a string for the same reason as prefInvoiceNumInitial.
     */
    public String getOrderNumInitial() {
        return prefs.getString("prefOrderNumInitial", "00001");
    }

    public boolean isUseEndOfDayReport() {
        return prefs.getBoolean("prefUseEndOfDayReport", false);
    }

    public int getInventoryManageModule() {
        // Stored as a string, as saveSettings keeps it, and converted to an int here.
        return BoolFormatter.toInt(prefs.getString("prefInventoryManageModule", "0"));
    }

    public boolean isUseExpensePrint() {
        return prefs.getBoolean("prefUseExpensePrint", true);
    }

    /**
     * Empty when unset and after clearInvoiceNum.
     */
    public String getInvoiceNum() {
        return prefs.getString("prefInvoiceNum", "");
    }

    public boolean isUseHoldReason() {
        return prefs.getBoolean("prefUseHoldReason", true);
    }

    public int getItemFontSize() {
        return prefs.getInt("prefItemFontSize", 14);
    }

    public boolean isUseInventoryPrint() {
        return prefs.getBoolean("prefUseInventoryPrint", false);
    }

    public int getBackupKeepDay() {
        return prefs.getInt("backupKeepDay", 1);
    }

    public boolean isUseStaffSalary() {
        return prefs.getBoolean("prefUseStaffSalary", true);
    }

    public float getMinimumCharge() {
        return prefs.getFloat("prefMinimumCharge", 0.0f);
    }

    public boolean isUseVoidReason() {
        return prefs.getBoolean("prefUseVoidReason", true);
    }

    public int getMinimumChargeType() {
        return prefs.getInt("prefMinimumChargeType", 1);
    }

    public int getNumOfWifi() {
        return prefs.getInt("NumOfWifi", 0);
    }

    public String getOrderNum() {
        return prefs.getString("prefOrderNum", "");
    }

    public boolean isPrintVoidOrderItem() {
        return prefs.getBoolean("prefPrintVoidOrderItem", true);
    }

    public String getPort() {
        return prefs.getString("prefPort", "");
    }

    public int getPrinter1() {
        return prefs.getInt("Printer1", 0);
    }

    public boolean isKiosk() {
        return prefs.getBoolean("prefKiosk", false);
    }

    public int getPrinter2() {
        return prefs.getInt("Printer2", 0);
    }

    public boolean isKitchenItemSort() {
        return prefs.getBoolean("prefKitchenItemSort", false);
    }

    public int getPrinter3() {
        return prefs.getInt("Printer3", 0);
    }

    public boolean isKitchenItemSortCategory() {
        return prefs.getBoolean("prefKitchenItemSortCategory", false);
    }

    public int getPrinter4() {
        return prefs.getInt("Printer4", 0);
    }

    public boolean isOrderModifierSort() {
        return prefs.getBoolean("prefOrderModifierSort", true);
    }

    public int getPrinter5() {
        return prefs.getInt("Printer5", 0);
    }

    public boolean isReservation() {
        return prefs.getBoolean("prefReservation", true);
    }

    public int getPrinter6() {
        return prefs.getInt("Printer6", 0);
    }

    public int getReservationTime() {
        return prefs.getInt("prefReservationTime", 30);
    }

    public int getPrinter7() {
        return prefs.getInt("Printer7", 0);
    }

    public boolean isTabRequireName() {
        return prefs.getBoolean("prefTabRequireName", true);
    }

    public boolean isConfirmPay() {
        return prefs.getBoolean("prefConfirmPay", false);
    }

    public boolean isTakeOut() {
        return prefs.getBoolean("prefTakeOut", true);
    }

    public boolean isRequireWifi() {
        return prefs.getBoolean("requireWifi", false);
    }

    public boolean isTakeOutPrintSeparate() {
        return prefs.getBoolean("prefTakeOutPrintSeparate", false);
    }

    /**
     * Writes an empty string rather than removing the key, so getInvoiceNum returns "" in both
     * cases. apply() returns at once and writes in the background.
     */
    public void clearInvoiceNum() {
        Editor editor = prefs.edit();
        editor.putString("prefInvoiceNum", "");
        editor.apply();
    }

    /**
     * Returns the stored value of any type as text, e.g. a stored float 3.5 gives "3.5". A missing
     * key yields the string "null", not null or an empty string.
     */
    public String getSettingText(String settingKey) {
        Map<String, ?> objectMap = prefs.getAll();
        Object value = objectMap.get(settingKey);
        return "" + value;
    }

    public void setAppInfo(String info) {
        Editor editor = prefs.edit();
        editor.putString("appInfo", info);
        editor.apply();
    }

    public String getInvoiceNumPrefix() {
        return prefs.getString("prefInvoiceNumPrefix", "");
    }

    public void setBackupLatestTime(String latestTime) {
        Editor editor = prefs.edit();
        editor.putString("backupLatestTime", latestTime);
        editor.apply();
    }

    public String getUserPassword() {
        return prefs.getString("pref_user_password", "000000");
    }

    public void setBackupModel(int i) {
        Editor editor = prefs.edit();
        editor.putInt("backup_model", i);
        editor.apply();
    }

    public float getReportTaxRate() {
        return prefs.getFloat("prefReportTaxRate", 100f);
    }

    public void setBackupNextTime(String val) {
        Editor editor = prefs.edit();
        editor.putString("backupNextTime", val);
        editor.apply();
    }

    public String getServerIp() {
        return prefs.getString("serverIp", "");
    }

    public void setBackupTimePeriod(int val) {
        Editor editor = prefs.edit();
        editor.putInt("backupTime_period", val);
        editor.apply();
    }

    /**
     * The value is kept as a string (it is in stringKeys in saveSettings) and parsed here. A
     * stored string that is not a whole number throws NumberFormatException.
     */
    public int getSessionAutoLogout() {
        String value = prefs.getString("prefSessionAutoLogout", "300");
        return Integer.parseInt(value);
    }

    public void setBackupTimeClock(String val) {
        Editor editor = prefs.edit();
        editor.putString("backupTime_clock", val);
        editor.apply();
    }

    public String getInvoiceNumSuffix() {
        return prefs.getString("prefInvoiceNumSuffix", "");
    }

    public void setAutoClockOut(float val) {
        putFloat("prefAutoClockOut", val);
    }

    public int getTableDefaultPersonNumber() {
        return prefs.getInt("prefTableDefaultPersonNumber", 0);
    }

    public void setKdsServerStart(boolean start) {
        this.prefs.edit().putBoolean("prefKDSServerStart", start).apply();
    }

    /**
     * Date-format pattern. With the 24-hour flag on, 14:05 shows as "14:05"; otherwise it shows as
     * "02:05 PM", with locale-dependent AM/PM text. An unset flag means 24-hour here.
     */
    public String getTimeFormat() {
        String timeFormat;
        boolean is24hour = prefs.getBoolean("prefTimeFormat", true);

        if (is24hour) {
            timeFormat = "HH:mm";
        } else {
            timeFormat = "hh:mm a";
        }

        return timeFormat;
    }

    public void setBackupKeepDay(int val) {
        Editor editor = prefs.edit();
        editor.putInt("backupKeepDay", val);
        editor.apply();
    }

    /**
     * Uses the same flag as getTimeFormat, with seconds added, e.g. "02:05:09 PM". As there, an
     * unset flag means 24-hour.
     */
    public String getTimeFormatWithSeconds() {
        String timeFormat;
        boolean is24hour = prefs.getBoolean("prefTimeFormat", true);

        if (is24hour) {
            timeFormat = "HH:mm:ss";
        } else {
            timeFormat = "hh:mm:ss a";
        }

        return timeFormat;
    }

    public void setMinimumCharge(float val) {
        Editor editor = prefs.edit();
        editor.putFloat("prefMinimumCharge", val);
        editor.apply();
    }

    /**
     * Builds a text-only snapshot of the settings named in preferenceKeys and licenseKeys. Each
     * value becomes a string through "" + value, so its stored type is lost, and saveSettings must
     * infer it back from the text. Keys that are not stored are left out of the map rather than
     * given defaults.
     */
    public Map<String, String> getExportableSettings() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);

        Map<String, String> resultMap = new HashMap<>();

        Map<String, ?> objectMap = sharedPrefs.getAll();
        for (Map.Entry<String, ?> entry : objectMap.entrySet()) {
            String key = entry.getKey();
            if (this.preferenceKeys.contains(key)) {
                resultMap.put(key, "" + entry.getValue());
            }
        }

        // License keys are added in a second pass. The two key lists share no names, so neither
        // pass overwrites the other.
        for (Map.Entry<String, ?> entry : objectMap.entrySet()) {
            String key = entry.getKey();
            if (this.licenseKeys.contains(key)) {
                resultMap.put(key, "" + entry.getValue());
            }
        }

        return resultMap;
    }

    public void setPort(String port) {
        prefs.edit().putString("prefPort", port).apply();
    }

    public boolean isAutoPrintOrder() {
        return prefs.getBoolean("prefAutoPrintOrder", true);
    }

    public void setServerIp(String serverIp) {
        Editor editor = prefs.edit();
        editor.putString("serverIp", serverIp);
        editor.apply();
    }

    public boolean isCustomerAppBound() {
        return prefs.getBoolean("isBindCustomerApp", false);
    }

    public boolean isShowDefaultAccount() {
        return prefs.getBoolean("showDefaultAccount", true);
    }

    public String getActionAfterSendOrder() {
        return prefs.getString("prefActionAfterSendOrder", "0");
    }

    /**
     * Reads any boolean setting by key and returns false when it is unset. A key stored as another
     * type makes getBoolean throw ClassCastException.
     */
    public boolean isSettingEnabled(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean isShowOrderItemTime() {
        return prefs.getBoolean("prefShowOrderItemTime", false);
    }

    public boolean isUseInventoryMinus() {
        return prefs.getBoolean("prefUseInventoryMinus", true);
    }

    public boolean isCustomerDisplayEnabled() {
        return prefs.getBoolean("enableCustomerDisplay", false);
    }

    public boolean isReceiptAdvertise() {
        return prefs.getBoolean("prefReceiptAdvertise", true);
    }

    public boolean isPrintReceiptOptionRetail() {
        return prefs.getBoolean("prefPrintReceiptOptionRetail", true);
    }

    public boolean isHideOrderInfo() {
        return prefs.getBoolean("prefIsHideOrderInfo", true);
    }

    public boolean isShowVoidOrderItem() {
        return prefs.getBoolean("prefShowVoidOrderItem", false);
    }

    public String getPrintReceiptOption() {
        return prefs.getString("prefPrintReceiptOption", "0");
    }

    public boolean isKitchenPrintFooter() {
        return prefs.getBoolean("prefKitchenPrintFooter", false);
    }

    public boolean isReceiptItemSort() {
        return prefs.getBoolean("prefReceiptItemSort", true);
    }

    public boolean isCombineKitchenItem() {
        return prefs.getBoolean("prefCombineKitchenItem", false);
    }

    public boolean isActionAfterPayment() {
        return prefs.getBoolean("prefActionAfterPayment", false);
    }

    /**
     * Imports a map shaped like the output of getExportableSettings. Each value is stored with a
     * type chosen from its text and the key lists below. That type must match the getter that
     * later reads the key, or SharedPreferences throws ClassCastException on read. License keys
     * are skipped, and stored keys absent from the map are left unchanged.
     */
    public void saveSettings(Map<String, String> settingMap) {
        Editor editor = prefs.edit();

        // Keys read with getString, even when their text looks numeric. For example, "00001" as an
        // invoice start must keep its zeros.
        List<String> stringKeys = new ArrayList<>();
        stringKeys.add("prefPrintReceiptOption");
        stringKeys.add("prefInvoiceNumPrefix");
        stringKeys.add("prefInvoiceNumInitial");
        stringKeys.add("prefInvoiceNumSuffix");
        stringKeys.add("prefInvoiceNum");
        stringKeys.add("prefOrderNum");
        stringKeys.add("prefOrderNumInitial");
        stringKeys.add("prefSessionAutoLogout");
        stringKeys.add("prefInventoryManageModule");
        stringKeys.add("prefTabName");
        stringKeys.add("serverMailSmtpServer");
        stringKeys.add("serverMailSmtpPort");
        stringKeys.add("serverMailAccount");
        stringKeys.add("serverMailPassword");
        stringKeys.add("customerAccount");
        stringKeys.add("customerPassword");

        // Keys read with getInt. They are kept out of the float branch, so a value like "2.5" for
        // one of them falls through to a string.
        List<String> intKeys = new ArrayList<>();
        intKeys.add("prefReservationTime");
        intKeys.add("prefTableDefaultPersonNumber");
        intKeys.add("backupTime_period");
        intKeys.add("backup_model");
        intKeys.add("prefMinimumChargeType");

        // Keys read with getFloat. They are kept out of the int branch, so a whole number like "3"
        // for one of them is not stored as an int.
        List<String> floatKeys = new ArrayList<>();
        floatKeys.add("prefAutoClockOut");
        floatKeys.add("prefMinimumCharge");
        floatKeys.add("prefReportTaxRate");

        for (Map.Entry<String, String> entry : settingMap.entrySet()) {
            String value = entry.getValue();
            String key = entry.getKey();
            if (this.licenseKeys.contains(key)) {
                continue;
            }
            // Boolean is tested first, so boolean text never reaches the numeric branches. A key
            // in none of the lists gets its type from its value alone.
            if (ValueTypeChecker.isBoolean(value)) {
                editor.putBoolean(key, Boolean.parseBoolean(value));
            } else if (ValueTypeChecker.isInteger(value) && !stringKeys.contains(key) && !floatKeys.contains(key)) {
                editor.putInt(key, Integer.parseInt(value));
            } else if (ValueTypeChecker.isFloat(value) && !stringKeys.contains(key) && !intKeys.contains(key)) {
                editor.putFloat(key, Float.parseFloat(value));
            } else {
                editor.putString(key, value);
            }
        }
        // A single apply() for the whole map commits every value together in memory; the disk
        // write happens in the background.
        editor.apply();
    }

    public boolean isCombineReceiptItem() {
        return prefs.getBoolean("prefCombineReceiptItem", true);
    }

    public boolean isMonitorCourse() {
        return prefs.getBoolean("prefMonitorCourse", false);
    }

    public boolean isBarcodeScanner() {
        return prefs.getBoolean("prefBarcodeScanner", false);
    }

    public boolean isDeliverySearchName() {
        return prefs.getBoolean("prefDeliverySearchName", false);
    }

    public boolean isPrintHoldItem() {
        return prefs.getBoolean("prefPrintHoldItem", true);
    }

    public boolean isCourse() {
        return prefs.getBoolean("prefCourse", false);
    }

    public boolean isDelivery() {
        return prefs.getBoolean("prefDelivery", true);
    }

    public boolean isPartialPayPrint() {
        return prefs.getBoolean("prefPartialPayPrint", false);
    }

    public boolean isHold() {
        return prefs.getBoolean("prefHold", false);
    }

    public boolean isDeliveryDefaultName() {
        return prefs.getBoolean("prefDeliveryDefaultName", false);
    }

    public boolean isRememberPassword() {
        return prefs.getBoolean("prefRememberPassword", false);
    }

    public boolean isItemUseBarcode() {
        return prefs.getBoolean("prefItemUseBarcode", true);
    }

    public boolean isDeliveryDefaultPickup() {
        return prefs.getBoolean("prefDeliveryDefaultPickup", false);
    }

    public boolean isOpenPunch() {
        return prefs.getBoolean("prefIsOpenPunch", false);
    }

    public boolean isSeparateItem() {
        return prefs.getBoolean("prefSeparateItem", true);
    }

    public int getBackupModel() {
        return prefs.getInt("backup_model", 3);
    }

    public boolean isKitchenFutureOrder() {
        return prefs.getBoolean("prefKitchenFutureOrder", true);
    }

    public String getBackupLatestTime() {
        return prefs.getString("backupLatestTime", "");
    }

    public boolean isServerEnabled() {
        return prefs.getBoolean("enableServer", false);
    }

    public String getBackupNextTime() {
        return prefs.getString("backupNextTime", "");
    }

    public boolean isServerConnected() {
        return prefs.getBoolean("prefServerConnect", false);
    }

    public String getAutoBackupPath() {
        return prefs.getString("autoBackupPath", "");
    }

    public boolean isShowItemDiscount() {
        return prefs.getBoolean("prefShowItemDiscount", true);
    }

    public int getBackupTimePeriod() {
        return prefs.getInt("backupTime_period", 48);
    }

    public boolean isQuickPay() {
        return prefs.getBoolean("prefQuickPay", false);
    }

    public String getBackupTimeClock() {
        return prefs.getString("backupTime_clock", "02:00");
    }

    public boolean isShowSinglePrice() {
        return prefs.getBoolean("prefShowSinglePrice", false);
    }

    public float getAutoClockOut() {
        return prefs.getFloat("prefAutoClockOut", 0.0f);
    }

    public boolean isTakeoutAfterCloseOrder() {
        return prefs.getBoolean("prefTakeoutAfterCloseOrder", true);
    }

    public boolean isTakeOutRequireName() {
        return prefs.getBoolean("prefTakeOutRequireName", false);
    }

    /** Date pattern of printed and shown dates, e.g. "yyyy-MM-dd". */
    public String getDateFormat() {
        return prefs.getString("prefDateFormat", "yyyy-MM-dd");
    }

    /** Receipts print the same item at the same price as one line (the combine-receipt-item setting). */
    public boolean isGroupItems() {
        return isCombineReceiptItem();
    }

    /** Receipts of tax-inclusive prices print a VAT table instead of "tax included" rows. */
    public boolean isShowVatSummary() {
        return prefs.getBoolean("prefShowVatSummary", false);
    }

    /** Receipts end with the "powered by" line and web address. */
    public boolean isShowPoweredBy() {
        return prefs.getBoolean("prefShowPoweredBy", false);
    }

    /** The chosen export folder: a document tree uri or a plain directory path; "" until chosen. */
    public String getExportPath() {
        return prefs.getString("prefExportFolder", "");
    }

    public void setExportPath(String path) {
        prefs.edit().putString("prefExportFolder", path).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** On/off state (1/0) of the wifi printers counted in NumOfWifi, kept as Printer1..Printer7. */
    public int getPrinterState1() {
        return getPrinter1();
    }

    public int getPrinterState2() {
        return getPrinter2();
    }

    public int getPrinterState3() {
        return getPrinter3();
    }

    public int getPrinterState4() {
        return getPrinter4();
    }

    public int getPrinterState5() {
        return getPrinter5();
    }

    public int getPrinterState6() {
        return getPrinter6();
    }

    public int getPrinterState7() {
        return getPrinter7();
    }

    public boolean isTaxEnable() {
        return prefs.getBoolean("prefTaxEnable", true);
    }

    public boolean isGratuityEnable() {
        return prefs.getBoolean("prefGratuityEnable", false);
    }

    /** The Bluetooth scale chosen on the scale screen (address, name). */
    public void setScaleDevice(String address, String name) {
        prefs.edit().putString("prefScaleAddress", address).putString("prefScaleName", name).apply();
    }

    public String getScaleAddress() {
        return prefs.getString("prefScaleAddress", "");
    }

    /** The customer display's address as the settings show it ("" when none is set). */
    public String getCustomerDisplay() {
        return getCustomerDisplayIp();
    }

    public String getCustomerDisplayName() {
        return getCustomerDisplayIp();
    }

    /** An address turns the customer display on; "" turns it off. */
    public void setCustomerDisplay(String ip) {
        prefs.edit().putString("customerDisplayIp", ip)
                .putBoolean("enableCustomerDisplay", !ip.isEmpty()).apply();
    }

    // The retail sale screen.

    /** Customers of a member type pay its member price. */
    public boolean isMemberPriceEnabled() {
        return prefs.getBoolean("prefMemberPrice", true);
    }

    /** Items are shown as touch buttons (true) or as a menu list (false). */
    public boolean isTouchLayout() {
        return prefs.getBoolean("prefTouchLayout", false);
    }

    public boolean isCourseEnabled() {
        return prefs.getBoolean("prefCourse", false);
    }

    /** Width shares of the cart (left) and item (right) panes of the two-pane layout. */
    public float getLeftPaneWeight() {
        return prefs.getInt("prefOrderPanelWeight", 2);
    }

    public float getRightPaneWeight() {
        return prefs.getInt("prefItemPanelWeight", 3);
    }

    public int getOrderPanelWeight() {
        return (int) getLeftPaneWeight();
    }

    public int getItemPanelWeight() {
        return (int) getRightPaneWeight();
    }

    /** Holding a cart asks for a note first. */
    public boolean isAskHoldNote() {
        return isUseHoldReason();
    }

    public int getTakeOrderMode() {
        return prefs.getInt("prefTakeOrderMode", 0);
    }

    /** The end-of-day and shift report entries of the sale screen's menu. */
    public boolean isFeatureOn() {
        return isUseEndOfDayReport();
    }

    public int getInventoryMode() {
        return getInventoryManageModule();
    }

    /** Scanning uses the device camera (else the code is typed in). */
    public boolean isCameraAvailable() {
        return prefs.getBoolean("prefBarcodeScanner", false);
    }

    public boolean isScanEnabled() {
        return isCameraAvailable();
    }

    /** The item pane has a barcode field. */
    public boolean isBarcodeSearch() {
        return isItemUseBarcode();
    }

    /** An unknown barcode is asked of the item server (none is set up here). */
    public boolean isRemoteLookup() {
        return prefs.getBoolean("prefRemoteLookup", false);
    }

    public int getCategoryTextSize() {
        return prefs.getInt("prefCategoryFontSize", 16);
    }

    public boolean isCategoryGrid() {
        return prefs.getBoolean("prefCategoryGrid", false);
    }

    public int getCategoryPosition() {
        return prefs.getInt("prefCategoryPosition", 0);
    }

    public void setCategoryPosition(int position) {
        prefs.edit().putInt("prefCategoryPosition", position).apply();
    }

    /** The note and modifier pickers stack their grids (true) or set them side by side. */
    public boolean isVerticalLayout() {
        return prefs.getBoolean("prefVerticalLayout", false);
    }

    /** Text size of the picker grids. */
    public int getTextSize() {
        return getItemFontSize();
    }

    /** A customer display shows the order being taken. */
    public boolean isCustomerDisplay() {
        return isCustomerDisplayEnabled();
    }

    /** The export folder (same setting as {@link #getExportPath()}). */
    public String getFolderPath() {
        return getExportPath();
    }

    /** The item screens' names: stock mode (1: stock kept by location), barcodes on items. */
    public int getStockMode() {
        return getInventoryManageModule();
    }

    public boolean isBarcodeEnabled() {
        return isItemUseBarcode();
    }

    /** The short item editor (no stop-sale or warning quantity). */
    public boolean isCompactMode() {
        return prefs.getBoolean("prefCompactMode", false);
    }

    /** The item list offers a name/barcode search switch when items use barcodes. */
    public boolean isSearchTypeEnabled() {
        return isItemUseBarcode();
    }

    /** The item list searches by barcode (the switch's last state). */
    public boolean isMgrItemSearchName() {
        return prefs.getBoolean("prefMgrItemSearchName", false);
    }

    public int getCategoryFontSize() {
        return getCategoryTextSize();
    }

    /** The licence code the exports check (PermissionChecker.check). */
    public String getPermissionCode() {
        return prefs.getString("licenseActivationKey", "");
    }

    /** Gratuity percentages are the company's (rest_company); GratuityPresenter saves them. */
    public double getGratuityPercentage1() {
        return POSApp.getInstance().getCompany().getGratuityPercentage1();
    }

    public double getGratuityPercentage2() {
        return POSApp.getInstance().getCompany().getGratuityPercentage2();
    }

    public double getGratuityPercentage3() {
        return POSApp.getInstance().getCompany().getGratuityPercentage3();
    }

    public void setGratuityPercentage1(double value) {
        POSApp.getInstance().getCompany().setGratuityPercentage1(value);
    }

    public void setGratuityPercentage2(double value) {
        POSApp.getInstance().getCompany().setGratuityPercentage2(value);
    }

    public void setGratuityPercentage3(double value) {
        POSApp.getInstance().getCompany().setGratuityPercentage3(value);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** Stores an Integer, Boolean or text value under the key. */
    public void put(String key, Object value) {
        Editor e = prefs.edit();
        if (value instanceof Integer) {
            e.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else {
            e.putString(key, String.valueOf(value));
        }
        e.apply();
    }

    public SharedPreferences getSharedPreferences() {
        return prefs;
    }

    /** Table columns on the order screen; 0 fits the screen width. */
    public int getTableColumns() {
        return prefs.getInt("prefDisplayTableColumns", 0);
    }

    /** Item columns on the order screen; 0 fits the screen width. */
    public int getItemColumns() {
        return prefs.getInt("prefDisplayItemColumns", 0);
    }

    public int getTakeOrderLeftWeight() {
        return prefs.getInt("prefDisplayTakeOrderLeftWeight", 2);
    }

    public int getTakeOrderRightWeight() {
        return prefs.getInt("prefDisplayTakeOrderRightWeight", 3);
    }

    public int getPaymentLeftWeight() {
        return prefs.getInt("prefDisplayPaymentLeftWeight", 1);
    }

    public int getPaymentRightWeight() {
        return prefs.getInt("prefDisplayPaymentRightWeight", 1);
    }

    public String getInvoicePath() {
        return prefs.getString("prefInvoicePath", "");
    }

    public void setInvoicePath(String path) {
        prefs.edit().putString("prefInvoicePath", path).apply();
    }

    public String getExportFolder() {
        return prefs.getString("prefExportFolder", "");
    }

    /** An AppCompatDelegate night mode; -1 follows the system. */
    public int getTheme() {
        return prefs.getInt("prefTheme", -1);
    }

    /** Minutes until an idle session logs out (the auto-logout list's value). */
    public int getSessionPeriod() {
        return getSessionAutoLogout() / 60;
    }

    /** The app-update server's address (this machine by default). */
    public String getUpdateServer() {
        return prefs.getString("prefUpdateServer", "http://localhost:8080");
    }

    /** The advanced settings' names: auto clock-out hours (0: off), stock mode, licence level. */
    public float getAutoClockOutHours() {
        return getAutoClockOut();
    }

    public int getInventoryModule() {
        return getInventoryManageModule();
    }

    /** 0 basic, 1 advanced, 2 premium (the licence's version type). */
    public int getLevel() {
        return new app.license.LicenseManager(context).getVersionType();
    }

    /** The restaurant item editor's names: edition = stock mode (0 simple, 1 by location, 2 none). */
    public int getEdition() {
        return getInventoryManageModule();
    }

    public boolean isSimpleMode() {
        return isCompactMode();
    }

    /** Dine-in items are sent to the kitchen by course. */
    public boolean hasCourses() {
        return prefs.getBoolean("prefUseCourse", false);
    }

    // Reports, cash and expenses.

    /** The share of the sales the tax report shows, in percent (100 = all). */
    public float getDefaultTaxRate() {
        return getReportTaxRate();
    }

    @Override
    public void putFloat(String key, float value) {
        super.putFloat(key, value);
    }

    /** An expense slip prints when it is saved. */
    public boolean isFeatureEnabled() {
        return isUseExpensePrint();
    }

    public boolean isAutoPrint() {
        return isUseExpensePrint();
    }

    /** Stock operations are sent to the cloud inventory (with its setting on). */
    public boolean isSyncMode() {
        return prefs.getBoolean("prefSyncMode", false);
    }

    /** Returns are sent to the cloud inventory (with its setting on). */
    public boolean isInventoryEnabled() {
        return prefs.getBoolean("prefInventoryEnabled", false);
    }

    /** The store's licence code (PermissionHelper.check), as getPermissionCode. */
    public String getStoreLicense() {
        return getPermissionCode();
    }

    // The payment screen.

    /** Minimum charge of a dine-in order (0 = none); getMinimumChargeType says how it applies. */
    public float getMinimumChargeRate() {
        return prefs.getFloat("prefMinimumChargeRate", 0f);
    }

    /** Pane weights of the payment screen: receipt (left) and keypad (right). */
    public float getLeftWeight() {
        return prefs.getFloat("prefPaymentLeftWeight", 1f);
    }

    public float getRightWeight() {
        return prefs.getFloat("prefPaymentRightWeight", 1f);
    }

    public boolean isSortItems() {
        return prefs.getBoolean("prefSortItems", false);
    }

    public boolean isEmailReceiptEnabled() {
        return prefs.getBoolean("prefEmailReceipt", true);
    }

    /** The staff may take payments. */
    public boolean isPayEnabled() {
        return prefs.getBoolean("prefPayEnabled", true);
    }

    /** Ask before each payment is taken. */
    public boolean isSplitPayment() {
        return prefs.getBoolean("prefConfirmPayment", false);
    }

    public boolean isTakeoutEnabled() {
        return prefs.getBoolean("prefTakeoutAfterPay", false);
    }

    public boolean isDeliveryOrderEnabled() {
        return prefs.getBoolean("prefDeliveryOrder", false);
    }

    public int getDeliveryOrderId() {
        return prefs.getInt("prefDeliveryOrderId", 0);
    }

    /** Receipt totals in the EU layout (net/tax per rate) instead of a rounding line. */
    public boolean isEuTaxLayout() {
        return prefs.getBoolean("prefEuTaxLayout", false);
    }

    public boolean isProcessFeeEnable() {
        return prefs.getBoolean("prefProcessFee", false);
    }

    public String getProcessFeeName() {
        return prefs.getString("prefProcessFeeName", "");
    }

    /** Cash totals rounded to this step (0 = none), e.g. 0.05. */
    public float getCashRounding() {
        return prefs.getFloat("prefCashRounding", 0f);
    }

    /** Delivery and pick-up orders are taken (their tabs show). */
    public boolean isDeliveryEnabled() {
        return prefs.getBoolean("prefDeliveryEnabled", false);
    }

    /** Tables are closed (bar tabs): their tab shows under getTableCloseTitle. */
    public boolean isTableCloseEnabled() {
        return prefs.getBoolean("prefTableCloseEnabled", false);
    }

    public String getTableCloseTitle() {
        return prefs.getString("prefTableCloseTitle", "Tabs");
    }

    /** Address of the course-order server. */
    public String getCourseServerUrl() {
        return prefs.getString("prefCourseServerUrl", "http://127.0.0.1:8765");
    }

    // Order taking for tables, quick service, takeout and delivery

    /** The delivery form finds a customer by the name picked (true) or by the phone picked. */
    public boolean isSearchByName() {
        return prefs.getBoolean("prefDeliverySearchByName", false);
    }

    /** A delivery order may go without a customer name. */
    public boolean isNameOptional() {
        return prefs.getBoolean("prefDeliveryNameOptional", false);
    }

    /** The delivery form starts on pickup. */
    public boolean isPickupDefault() {
        return prefs.getBoolean("prefDeliveryPickupDefault", false);
    }

    /** The order screens offer paying the exact amount in one tap. */
    public boolean isFastPayEnabled() {
        return prefs.getBoolean("prefPayExactly", false);
    }

    /** Kitchen orders also go to the kitchen printers when sent (kitchen display system on). */
    public boolean isKdsEnabled() {
        return prefs.getBoolean("prefKdsEnabled", true);
    }

    /** Keeping a dine-in order asks for a note. */
    public boolean isKeepOrderPrompt() {
        return prefs.getBoolean("prefKeepOrderPrompt", false);
    }

    public boolean isPayExactlyEnabled() {
        return isFastPayEnabled();
    }

    /** Lines of a dine-in order can be held back from the kitchen. */
    public boolean isHoldEnabled() {
        return prefs.getBoolean("prefHoldItem", false);
    }

    /** A new delivery order asks for its customer first. */
    public boolean isAutoChooseCustomer() {
        return prefs.getBoolean("prefAutoChooseCustomer", false);
    }

    /** Sent lines go to the kitchen printers at once. */
    public boolean isAutoPrintKitchen() {
        return prefs.getBoolean("prefAutoPrintKitchen", true);
    }

    /** Address of the customer-app order server. */
    public String getCustomerAppServerUrl() {
        return prefs.getString("prefCustomerAppServerUrl", "http://127.0.0.1:8766");
    }

    /** Hide the invoice number on the order detail. */
    public boolean isHideInvoiceNum() {
        return prefs.getBoolean("prefHideInvoiceNum", false);
    }

    // The older payment screen (PaymentActivity)

    public boolean isEmailEnabled() {
        return isEmailReceiptEnabled();
    }

    /** After payment, back to the direct-payment (quick sale) screen. */
    public boolean isDirectPayment() {
        return prefs.getBoolean("prefDirectPayment", false);
    }

    /** Takeaway orders go on to the quick-order screen after payment. */
    public boolean isSecondaryEnabled() {
        return prefs.getBoolean("prefQuickOrder", false);
    }

    /** The payment method the quick-order screen starts with. */
    public int getPaymentTypeId() {
        return prefs.getInt("prefQuickOrderPaymentTypeId", 0);
    }

    /** After a send: "0" back to the start screen's next step, "2" to the start, else the order stays open. */
    public String getOrderMode() {
        return prefs.getString("prefOrderMode", "1");
    }

    public boolean isProcessFeeEnabled() {
        return isProcessFeeEnable();
    }

    public void saveBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    /** A line moved to another order prints on the kitchen printers. */
    public boolean isPrintOnTransfer() {
        return prefs.getBoolean("prefPrintOnTransfer", true);
    }

    // The older delivery form (DeliveryOrderActivity) reads the same settings under these names.
    public boolean isSearchCustomerByName() {
        return isSearchByName();
    }

    public boolean isDefaultNameNotApplicable() {
        return isNameOptional();
    }

    public boolean isDefaultPickup() {
        return isPickupDefault();
    }

    // The table screen.

    public String getTabLabel() {
        return prefs.getString("prefTabName", "Tab");
    }

    public String getTakeoutLabel() {
        return prefs.getString("prefTakeoutName", "Takeout");
    }

    public boolean isTabEnabled() {
        return prefs.getBoolean("prefTab", true);
    }

    public boolean isReservationEnabled() {
        return isReservation();
    }

    /** End of day and shift reports (the advanced report setting). */
    public boolean isAdvancedReportEnabled() {
        return isUseEndOfDayReport();
    }

    public int getInventoryType() {
        return getInventoryMode();
    }

    public boolean isKooxlEnabled() {
        return prefs.getBoolean("prefKooxl", false);
    }

    /** The table screen shows the Wi-Fi strength. */
    public boolean isWifiEnabled() {
        return prefs.getBoolean("prefShowWifi", false);
    }

    /** The end-of-day and shift report entries. */
    public boolean isShiftEnabled() {
        return isUseEndOfDayReport();
    }
}
