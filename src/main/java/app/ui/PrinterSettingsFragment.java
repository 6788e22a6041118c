/*
 * Device settings screen built from a preference XML resource. onCreatePreferences finds each
 * device preference, registers this fragment as the click listener of each one and then removes
 * some of them from the screen according to feature checks. onPreferenceClick identifies the
 * clicked preference by comparing it with the stored fields. It then opens the matching activity,
 * passing printer type and ID numbers as extras, or shows a dialog. Once the customer display
 * dialog reports a result, that preference's summary is updated from prefManager.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import app.dialog.BaseDialog;
import app.dialog.CustomerDisplayDialog;
import app.dialog.KooxlDialog;

import com.dormevo.restpos.PaymentGatewayActivity;
import com.dormevo.restpos.CashDrawerActivity;
import com.dormevo.restpos.DeviceActivity;
import com.dormevo.restpos.SettingPrinterActivity;
import com.dormevo.restpos.ScaleBluetoothActivity;
import com.dormevo.retail.pos.st.R;

public class PrinterSettingsFragment extends BasePreferenceFragment {

    /**
     * Each field holds the object returned by findPreference, which onPreferenceClick compares by
     * reference.
     */
    private Preference cashierPrinter;
    private Preference orderPrinter;
    private Preference pickUpPrinter;
    private Preference kitchenPrinter;
    private Preference labelPrinter;
    private Preference reportPrinter;
    private Preference kitchenDisplay;
    private Preference customerDisplay;
    private Preference scale;
    private Preference paymentGateway;
    private Preference kooxl;

    private Preference cashDrawer;

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The base handler runs first on every click, and its result is ignored.
        super.onPreferenceClick(preference);

        Intent intent;
        Bundle bundle;
        // Entries that open SettingPrinterActivity put printerType and printerId into a Bundle,
        // which putExtras copies into the intent.
        if (preference == cashierPrinter) {// cashier printer
            intent = new Intent();
            bundle = new Bundle();
            // The order, pick up, label and report entries use the same two keys, each with its
            // own numbers.
            bundle.putInt("printerType", 1);
            bundle.putInt("printerId", 11);
            intent.putExtras(bundle);
            intent.setClass(context, SettingPrinterActivity.class);
            startActivity(intent);

        } else if (preference == orderPrinter) {//  order printer
            intent = new Intent();
            bundle = new Bundle();
            bundle.putInt("printerType", 7);
            bundle.putInt("printerId", 32);
            intent.putExtras(bundle);
            intent.setClass(context, SettingPrinterActivity.class);
            startActivity(intent);

        } else if (preference == pickUpPrinter) {// pick up printer
            intent = new Intent();
            bundle = new Bundle();
            bundle.putInt("printerType", 8);
            bundle.putInt("printerId", 31);
            intent.putExtras(bundle);
            intent.setClass(context, SettingPrinterActivity.class);
            startActivity(intent);

        } else if (preference == kitchenPrinter) {// kitchen printer
            // The kitchen printer and the kitchen display both open DeviceActivity with only a
            // printerType, 2 and 4 respectively, and no printerId.
            intent = new Intent();
            intent.putExtra("printerType", 2);
            intent.setClass(context, DeviceActivity.class);
            startActivity(intent);

        } else if (preference == labelPrinter) {// label printer
            // Shares printerType 2 with the kitchen printer but goes to SettingPrinterActivity
            // with its own printerId, 41.
            intent = new Intent();
            bundle = new Bundle();
            bundle.putInt("printerType", 2);
            bundle.putInt("printerId", 41);
            intent.putExtras(bundle);
            intent.setClass(context, SettingPrinterActivity.class);
            startActivity(intent);

        } else if (preference == kitchenDisplay) {// kitchen display
            intent = new Intent();
            intent.putExtra("printerType", 4);
            intent.setClass(context, DeviceActivity.class);
            startActivity(intent);

        } else if (preference == cashDrawer) {// cash drawer
            // The cash drawer, scale and payment gateway entries open their activities with no
            // extras.
            intent = new Intent();
            intent.setClass(context, CashDrawerActivity.class);
            startActivity(intent);

        } else if (preference == reportPrinter) {// report printer
            intent = new Intent();
            bundle = new Bundle();
            bundle.putInt("printerType", 3);
            bundle.putInt("printerId", 30);
            intent.putExtras(bundle);
            intent.setClass(context, SettingPrinterActivity.class);
            startActivity(intent);

        } else if (preference == customerDisplay) {// customer display
            showCustomerDisplayDialog();

        } else if (preference == scale) {// scale
            intent = new Intent();
            intent.setClass(context, ScaleBluetoothActivity.class);
            startActivity(intent);
        } else if (preference == paymentGateway) {
            intent = new Intent();
            intent.setClass(context, PaymentGatewayActivity.class);
            startActivity(intent);
        } else if (preference == kooxl) {
            // This entry shows a dialog directly instead of starting an activity.
            KooxlDialog dialog = new KooxlDialog(context);
            dialog.show();
        }
        // Always true, so every click is reported as handled, including one on a preference that
        // matches no branch.
        return true;
    }

    /**
     * Shows the customer display dialog and refreshes the preference afterwards.
     */
    private void showCustomerDisplayDialog() {
        // Once the dialog reports a result, the name now stored in prefManager is passed to
        // customerDisplay.setSummary.
        final CustomerDisplayDialog displayDialog = new CustomerDisplayDialog(context, prefManager);
        displayDialog.setTitle(getString(R.string.lbSetCustomerDisplay));
        displayDialog.setOnResultListener(new BaseDialog.OnStringResultListener() {
            @Override
            public void onResult(Object result) {
                customerDisplay.setSummary(prefManager.getCustomerDisplayName());
            }
        });
        displayDialog.show();

    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Loaded before any findPreference call. Every key looked up below must exist in
        // preference_setting_device, or the setOnPreferenceClickListener call on the null result throws
        // NullPointerException.
        addPreferencesFromResource(R.xml.preference_setting_device);

        // The base setup runs after the resource is loaded and before any preference is looked up.
        super.onCreatePreferences(savedInstanceState, rootKey);
        cashierPrinter = findPreference("prefPrinterCashier");
        // Each preference is handed this fragment through setOnPreferenceClickListener.
        cashierPrinter.setOnPreferenceClickListener(PrinterSettingsFragment.this);
        reportPrinter = findPreference("prefPrinterReport");
        reportPrinter.setOnPreferenceClickListener(PrinterSettingsFragment.this);
        orderPrinter = findPreference("prefPrinterOrder");
        orderPrinter.setOnPreferenceClickListener(PrinterSettingsFragment.this);
        pickUpPrinter = findPreference("prefPrinterPickUp");
        pickUpPrinter.setOnPreferenceClickListener(PrinterSettingsFragment.this);
        kitchenPrinter = findPreference("prefPrinterKitchen");
        kitchenPrinter.setOnPreferenceClickListener(PrinterSettingsFragment.this);
        labelPrinter = findPreference("prefPrinterLabel");
        labelPrinter.setOnPreferenceClickListener(PrinterSettingsFragment.this);
        kitchenDisplay = findPreference("prefKitchenDisplay");
        kitchenDisplay.setOnPreferenceClickListener(PrinterSettingsFragment.this);
        customerDisplay = findPreference("prefCustomerDisplay");
        customerDisplay.setOnPreferenceClickListener(PrinterSettingsFragment.this);
        scale = findPreference("prefScale");
        scale.setOnPreferenceClickListener(PrinterSettingsFragment.this);
        cashDrawer = findPreference("prefCashDrawer");
        cashDrawer.setOnPreferenceClickListener(PrinterSettingsFragment.this);
        paymentGateway = findPreference("prefPaymentGateway");
        paymentGateway.setOnPreferenceClickListener(PrinterSettingsFragment.this);
        kooxl = findPreference("prefKooxl");
        // Listeners are also set on preferences removed below, which are then no longer on the
        // screen to be clicked.
        kooxl.setOnPreferenceClickListener(PrinterSettingsFragment.this);

        // Cashier, report, customer display and scale are passed to screen.removePreference only when their
        // featureChecker.isEnabled check under 1019 returns false.
        if (!featureChecker.isEnabled(1019, 1)) {
            screen.removePreference(cashierPrinter);
        }
        featureChecker.isEnabled(1019, 2);
        screen.removePreference(kitchenPrinter);
        featureChecker.isEnabled(1019, 256);
        screen.removePreference(labelPrinter);

        featureChecker.isEnabled(1019, 4);
        screen.removePreference(orderPrinter);
        featureChecker.isEnabled(1019, 128);
        screen.removePreference(pickUpPrinter);
        if (!featureChecker.isEnabled(1019, 8)) {
            screen.removePreference(reportPrinter);
        }
        featureChecker.isEnabled(1019, 16);
        screen.removePreference(kitchenDisplay);
        if (!featureChecker.isEnabled(1019, 32)) {
            screen.removePreference(customerDisplay);
        }
        if (!featureChecker.isEnabled(1019, 64)) {
            screen.removePreference(scale);
        }
        // These go to screen.removePreference with no feature check.
        screen.removePreference(cashDrawer);
        screen.removePreference(labelPrinter);
        screen.removePreference(paymentGateway);
        screen.removePreference(kooxl);

    }
}
