package app.itemedit;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import app.dialog.AutoClockOutDialog;

import app.ui.BasePreferenceFragment;

import com.dormevo.retail.pos.st.R;

import dialog.ConfirmDialog;
import dialog.ConfirmDialog2;
import dialog.MessageDialog;

import util.BoolFormatter;

/**
 * Advanced retail settings: date format, inventory module and minus stock, staff salary, auto
 * clock-out and print toggles. Summaries are kept in step with stored values.
 */
public class AdvancedSettingsFragment extends BasePreferenceFragment
        implements OnSharedPreferenceChangeListener {

    private ListPreference dateFormatPref;
    private ListPreference inventoryModulePref;
    private CheckBoxPreference useInventoryMinusPref;
    private CheckBoxPreference useStaffSalaryPref;
    private Preference autoClockOutPref;

    /**
     * Any value above 0 shows the "on" summary with the hours. A float joined to "" formats as,
     * for example, 8.0f to "8.0". Zero or below shows "off".
     */
    private void updateAutoClockOutSummary() {
        float hour = settings.getAutoClockOutHours();
        String summary = getString(R.string.prefAutoClockOutOff);
        if (hour > 0) {
            summary =
                    String.format(getString(R.string.prefAutoClockOutOn),
                            hour + "");
        }
        autoClockOutPref.x0(summary);
    }

    @Override
    public boolean b(Preference preference) {
        super.b(preference);
        if (preference == autoClockOutPref) {
            Dialog dialog = new AutoClockOutDialog(context);
            // The dialog may change the hours, so the summary is rebuilt on every dismiss,
            // including cancel.
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    updateAutoClockOutSummary();
                }
            });
            dialog.show();
        }
        if (preference == useInventoryMinusPref) {
            if (useInventoryMinusPref.H0()) {
                MessageDialog dialog = new ConfirmDialog2(context);
                dialog.setDismissible(true);
                dialog.setMessage(
                        R.string.hintWithoutInventory);
                dialog.display();
            } else {
                // The confirm dialog appears only when the inventory module is not 2.
                // checkInventory below runs at once, without waiting for the dialog.
                if (settings.getInventoryModule() != 2) {
                    ConfirmDialog dialog = new ConfirmDialog(context);
                    dialog.setDismissible(false);
                    dialog.setMessage(R.string.hintAllowMinus);
                    dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            useInventoryMinusPref.I0(true);
                        }
                    });
                    dialog.display();
                }
                actions.checkInventory();
            }
        }
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The staff salary preference is removed when the app settings level is 0.
        if (appSettings.getLevel() == 0) {
            prefHelper.Q0(useStaffSalaryPref);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume so no change callbacks arrive while paused.
        prefHelper.y()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        prefHelper.y()
                .registerOnSharedPreferenceChangeListener(this);
        // Summaries and the checkbox are reloaded on each resume, since they may have changed
        // elsewhere.
        dateFormatPref.x0(dateFormatPref.P0());
        inventoryModulePref.x0(inventoryModulePref.P0());
        useInventoryMinusPref.I0(settings.isUseInventoryMinus());

        updateAutoClockOutSummary();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
        // Called for every changed key; only the two list preferences are handled.
        Preference pref = d(key);
        if (pref instanceof ListPreference) {
            ListPreference listPref = (ListPreference) pref;
            if (listPref == dateFormatPref) {
                dateFormatPref.x0(listPref.P0());
            } else if (listPref == inventoryModulePref) {
                // Values 0, 1 and 2 each set minus-stock handling; any other value leaves it
                // unchanged.
                int value = BoolFormatter.toInt(inventoryModulePref.R0());
                if (value == 0) {
                    useInventoryMinusPref.B0(true);
                } else if (value == 1) {
                    ConfirmDialog2 dialog = new ConfirmDialog2(context);
                    dialog.setDismissible(false);
                    dialog.setMessage(
                            R.string.hintUseInventoryMinus);
                    dialog.setOkListener(new ConfirmDialog2.OkListener() {
                        @Override
                        public void onOk() {
                            useInventoryMinusPref.B0(true);
                        }
                    });
                    dialog.display();
                    useInventoryMinusPref.B0(true);
                } else if (value == 2) {
                    useInventoryMinusPref.B0(false);
                }
                inventoryModulePref.x0(inventoryModulePref.P0());
            }
        }

    }

    @Override
    public void q(Bundle savedInstanceState, String rootKey) {
        // The XML is loaded before super.q and before the lookups below.
        i(R.xml.preference_setting_retail_advanced);
        super.q(savedInstanceState, rootKey);
        dateFormatPref = (ListPreference) d("prefDateFormat");
        useInventoryMinusPref = (CheckBoxPreference) d("prefUseInventoryMinus");
        useStaffSalaryPref = (CheckBoxPreference) d("prefUseStaffSalary");
        useInventoryMinusPref.u0(this);
        inventoryModulePref = (ListPreference) d("prefInventoryManageModule");
        inventoryModulePref.u0(this);
        autoClockOutPref = d("prefAutoClockOut");
        autoClockOutPref.u0(this);

        // Hide preferences based on features
        if (features.isDisabled(10501)) {
            prefHelper.Q0(inventoryModulePref);
            prefHelper.Q0(useInventoryMinusPref);
        }
        if (features.isDisabled(10301)) {
            prefHelper.Q0(d("prefUseCashInOutPrint"));
        }
        if (features.isDisabled(10201)) {
            prefHelper.Q0(d("prefUseExpensePrint"));
        }
        // Disabling this feature removes all three clock-related preferences together.
        if (features.isDisabled(10401)) {
            prefHelper.Q0(d("prefUseClockPrint"));
            prefHelper.Q0(d("prefAutoClockOut"));
            prefHelper.Q0(d("prefIsOpenPunch"));
        }

    }


}
