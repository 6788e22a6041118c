package app.license;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.dormevo.license.server.LicenseServer;
import com.dormevo.license.util.LicenseException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The licence state, read from the licence preferences (the license* keys of AppPreferences).
 * Only the licence server grants a licence; with none stored there is no code, no permission
 * data and no purchase.
 */
public class LicenseManager {

    private final Context context;
    private final SharedPreferences prefs;

    public LicenseManager(Context context) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Settings import may store any key as a number or text, so values are read as text. */
    private String text(String key) {
        Object value = prefs.getAll().get(key);
        return value == null ? "" : value.toString();
    }

    /** App version that last set up the database; empty before the first set-up. */
    public String getInstalledVersion() {
        return text("licenseAppVersion");
    }

    public void recordInstalledVersion() throws PackageManager.NameNotFoundException {
        String version = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 0).versionName;
        prefs.edit().putString("licenseAppVersion", version).apply();
    }

    /** Licensed function ids as signed by the licence server, e.g. "1001,1014". */
    public String getPermissionData() {
        return text("licenseSignedData");
    }

    public String getLicenseCode() {
        return text("licenseActivationKey");
    }

    /** 0 basic, 1 advanced, 2 premium. */
    public int getVersionType() {
        try {
            return Integer.parseInt(text("licenseFunctionType"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A stored licence code with payment type 1; type 0 is a trial. */
    public boolean isPurchased() {
        return !getLicenseCode().isEmpty() && "1".equals(text("licensePaymentType"));
    }

    /** First install date plus the licence period in days; null when either is missing. */
    public Date getExpiryDate() {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text("licenseFirstInstallDate")));
            c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(text("licensePeriod")));
            return c.getTime();
        } catch (ParseException | NumberFormatException e) {
            return null;
        }
    }

    /** Asks the licence server to activate a code; nothing is stored unless it grants one. */
    public void activate(String code) throws LicenseException {
        String signed = LicenseServer.activate(code, text("licenseDeviceId"));
        prefs.edit().putString("licenseActivationKey", code).putString("licenseSignedData", signed).apply();
    }
}
