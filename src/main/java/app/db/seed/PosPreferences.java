/*
 * Reads and writes typed app settings in the SharedPreferences inherited from AppPreferences: pane
 * weights, printer ids, cloud report account and expiry, Kooxl settings, mail server, and payment
 * and receipt options. Each getter returns a fixed default or a resource value when its key is
 * missing. The four pane-weight getters also treat a stored 0 as unset. The cloud report expiry
 * date is decrypted with CipherHelper, and isCloudReportExpired is built on that decrypted value.
 * Setters write through an editor with apply, so changes reach memory at once and disk later.
 */
package app.db.seed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.core.AppPreferences;
import com.dormevo.license.util.LicenseException;
import com.dormevo.pos.bean.Account;
import com.dormevo.pos.bean.MailServer;
import com.dormevo.retail.pos.st.R;
import crypto.CipherHelper;
import licensing.LicenseUtil;
import util.ErrorLogger;

public class PosPreferences extends AppPreferences {

    private final Context context;
    /**
     * If CipherHelper construction throws, the error is logged and this field stays null.
     */
    private CipherHelper cipher;
    /**
     * Field initialisers run after super(c) returns, so this copies the prefs reference as the
     * parent constructor left it.
     */
    private final SharedPreferences preferences = prefs;

    public PosPreferences(Context c) {
        super(c);
        this.context = c;
        try {
            cipher = new CipherHelper();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public int getTakeOrderLeftWeight() {
        // A stored 0 cannot be told apart from a missing key, so both fall back to the resource
        // value; a saved weight of 3 is returned as 3.
        int weight = preferences.getInt("prefDisplayTakeOrderLeftWeight", 0);
        if (weight == 0) {
            weight = context.getResources().getInteger(R.integer.take_order_left_weight);
        }
        return weight;
    }

    public int getTakeOrderRightWeight() {
        int weight = preferences.getInt("prefDisplayTakeOrderRightWeight", 0);
        if (weight == 0) {
            weight = context.getResources().getInteger(R.integer.take_order_right_weight);
        }
        return weight;
    }


    public String getCloudReportExpireDate() {
        String s = "";
        try {
            s = preferences.getString("cloudReportExpireDate", "");
            // Any exception from reading or decrypting is logged together with the current text
            // wrapped in >> and <<. The method then returns whatever s held at that moment: the
            // raw stored string if decryption failed, or "" if the read failed.
            s = cipher.decrypt(s);

        } catch (Exception e) {
            String message = "expiry date:";
            String value = ">>" + s + "<<";
            ErrorLogger.log(e, new String[][]{{message, value}});

        }
        return s;
    }

    public String getExportFolderUri() {
        return preferences.getString("prefExportFolderUri", null);
    }

    public String getInvoicePath() {
        return preferences.getString("prefInvoicePath", "");
    }

    public int getKitchenPrinterId() {
        // Kitchen printer defaults to 21, order to 32, pickup to 31 and receipt to 11; only 11
        // matches a printer that DatabaseSeeder inserts.
        return preferences.getInt("prefPrinterKitchenId", 21);
    }

    public String getKooxlEmail() {
        return preferences.getString("prefKooxlEmail", "");
    }

    public String getKooxlPassword() {
        return preferences.getString("prefKooxlPassword", "");
    }

    public String getKooxlUrl() {
        return preferences.getString("prefKooxlUrl", "https://restaurant.example");
    }

    public String getCloudReportLastSync() {
        return preferences.getString("cloudReportLastSync", "");
    }

    public MailServer getMailServer() {
        MailServer server = new MailServer();
        server.setSmtpServer(this.preferences.getString("serverMailSmtpServer", ""));
        server.setSmtpPort(this.preferences.getString("serverMailSmtpPort", ""));
        server.setUser(this.preferences.getString("serverMailAccount", ""));
        server.setPassword(this.preferences.getString("serverMailPassword", ""));
        server.setRecipients(this.preferences.getString("autoMailRecipient", ""));
        server.setEnable(this.preferences.getBoolean("autoMailEnable", false));
        return server;
    }

    public int getOrderPrinterId() {
        return preferences.getInt("prefPrinterOrderId", 32);
    }

    public int getPaymentGatewayId() {
        return preferences.getInt("prefPaymentGatewayId", 1);
    }

    public String getPaymentMethodIds() {
        return preferences.getString("prefPaymentMethodIds", "");
    }

    public int getPickupPrinterId() {
        return preferences.getInt("prefPrinterPickupId", 31);
    }

    public boolean isBarTab() {
        return this.preferences.getBoolean("prefBarTab", true);
    }

    /**
     * Returns a boxed Long; -1 is the same value clearCloudAccount writes and means no account is
     * linked.
     */
    public Long getCloudReportCompanyId() {
        return preferences.getLong("cloudReportCompanyId", -1L);
    }

    public String getCloudReportEmail() {
        return preferences.getString("cloudReportEmail", "");
    }

    public String getCloudReportPassword() {
        return preferences.getString("cloudReportPwd", "");
    }

    public String getTabName() {
        return preferences.getString("prefTabName", context.getString(R.string.menuBarTab));
    }

    public String getTakeoutName() {
        return preferences.getString("prefTakeoutName", context.getString(R.string.lbTakeout));
    }

    public int getReceiptPrinterId() {
        return preferences.getInt("prefPrinterReceiptId", 11);
    }

    public int getTableMaxPersonNumber() {
        return preferences.getInt("prefTableMaxPersonNumber", 12);
    }

    public boolean isCashDiscountAdd() {
        return this.preferences.getBoolean("prefCashDiscountIsAdd", true);
    }

    public boolean isCategoryOrientation() {
        return this.preferences.getBoolean("prefCategoryOrientation", true);
    }

    public boolean isCategoryOnlyModel() {
        return this.preferences.getBoolean("prefCategoryOnlyModel", false);
    }

    public boolean isChooseStaff() {
        return this.preferences.getBoolean("prefChooseStaff", false);
    }

    /**
     * The date counts as expired unless it is non-empty and LicenseUtil.daysUntil(date, 0L) + 1 is
     * positive. An empty date, including one never saved, stays expired. A LicenseException is
     * logged and also leaves it expired.
     */
    public boolean isCloudReportExpired() {
        boolean expired = true;
        String date = getCloudReportExpireDate();
        try {
            // Not expired when daysUntil returns 0 or more, since 0 + 1 = 1 > 0; a result of -1
            // gives 0, and the date stays expired.
            if (!TextUtils.isEmpty(date) && LicenseUtil.daysUntil(date, 0L) + 1 > 0) {
                expired = false;
            }
        } catch (LicenseException e) {
            ErrorLogger.log(e);

        }
        return expired;
    }


    public boolean isEuReceipt() {
        return this.preferences.getBoolean("prefEUReceipt", false);
    }


    public boolean isPaymentMethodEnable() {
        return this.preferences.getBoolean("prefPaymentMethodEnable", true);
    }

    public boolean isKooxlAuto() {
        return this.preferences.getBoolean("prefKooxlAuto", false);
    }

    public boolean isKooxlEnable() {
        return this.preferences.getBoolean("prefKooxlEnable", false);
    }

    public boolean isMgrItemSearchName() {
        return preferences.getBoolean("prefMgrItemSearchName", false);
    }

    public boolean isEmailReceipt() {
        return preferences.getBoolean("prefEmailReceipt", false);
    }

    public int getCreditCardReceiptNum() {
        return preferences.getInt("prefPrintCreditCardReceiptNum", 0);
    }

    public void saveKooxlSettings(String kooxlUrl, String kooxlMail, String kooxlPwd,
                                  boolean enable, boolean auto) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("prefKooxlUrl", kooxlUrl);
        editor.putString("prefKooxlEmail", kooxlMail);
        editor.putString("prefKooxlPassword", kooxlPwd);
        editor.putBoolean("prefKooxlEnable", enable);
        editor.putBoolean("prefKooxlAuto", auto);
        editor.apply();
    }

    public void saveCloudAccount(Account account) {
        // A null account leaves all stored cloud values as they are.
        if (account == null) {return;}
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("cloudReportEmail", account.getEmail());
        editor.putString("cloudReportPwd", account.getPassword());
        // The account id is stored as the company id that getCloudReportCompanyId reads.
        editor.putLong("cloudReportCompanyId", account.getId());
        editor.putString("cloudReportNickName", account.getCompanyName());
        editor.apply();
    }


    public void setUsePayInOutExpense(boolean b) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("prefUsePayInOutExpense", b).apply();
    }

    public void setCompanyName(String s) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("prefCompanyName", s).apply();
    }

    public void setExportFolderUri(String s) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("prefExportFolderUri", s).apply();
    }

    public void setInvoicePath(String s) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("prefInvoicePath", s).apply();
    }

    public boolean isUsePayInOutExpense() {
        return preferences.getBoolean("prefUsePayInOutExpense", true);
    }

    /**
     * Resets every value that saveCloudAccount writes, using the same empty and -1 values the
     * getters fall back to.
     */
    public void clearCloudAccount() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("cloudReportEmail", "");
        editor.putString("cloudReportPwd", "");
        editor.putLong("cloudReportCompanyId", -1L);
        editor.putString("cloudReportNickName", "");
        editor.apply();
    }

    public String getCashDiscountName() {
        return this.preferences.getString("prefCashDiscountName", context.getString(R.string.lb_process_fee));
    }

    public float getCashDiscountPercentage() {
        return this.preferences.getFloat("prefCashDiscountPercentage", 0.0f);
    }

    public String getCompanyName() {
        return this.preferences.getString("prefCompanyName", "");
    }

    public int getDisplayItemColumns() {
        return this.preferences.getInt("prefDisplayItemColumns", 0);
    }

    public int getPaymentLeftWeight() {
        // Payment pane weights fall back to the same integer resources as the take-order weights,
        // so both screens share a default split when nothing is saved.
        int weight = this.preferences.getInt("prefDisplayPaymentLeftWeight", 0);
        if (weight == 0) {
            weight = context.getResources().getInteger(R.integer.take_order_left_weight);
        }
        return weight;
    }

    public int getPaymentRightWeight() {
        int weight = this.preferences.getInt("prefDisplayPaymentRightWeight", 0);
        if (weight == 0) {
            weight = context.getResources().getInteger(R.integer.take_order_right_weight);
        }
        return weight;
    }


    public int getDisplayTableColumns() {
        return this.preferences.getInt("prefDisplayTableColumns", 0);
    }

    public void setPaymentGatewayId(int id) {
        preferences.edit().putInt("prefPaymentGatewayId", id).apply();
    }
}
