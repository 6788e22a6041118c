/*
 * Presents the advanced retail settings screen, keeps the summaries of its list and auto clock-out
 * entries in step with stored values, and guards the allow-negative-inventory checkbox with
 * dialogs. onCreatePreferences loads the preference XML, looks up the entries it needs and removes
 * some when feature checks report them disabled; onActivityCreated also removes the staff salary
 * entry at level 0. Between onResume and onPause the fragment listens for shared preference
 * changes, and onResume re-reads the summaries and checkbox state. A click on the clock-out entry
 * opens a dialog whose dismissal refreshes its summary, and a change of inventory module turns the
 * negative-inventory checkbox on or off.
 */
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

import common.BoolFormatter;

public class AdvancedSettingsFragment extends BasePreferenceFragment
        implements OnSharedPreferenceChangeListener {

    private ListPreference dateFormatPref;
    private ListPreference inventoryModulePref;
    private CheckBoxPreference useInventoryMinusPref;
    private CheckBoxPreference useStaffSalaryPref;
    private Preference autoClockOutPref;

    /**
     * Builds the clock-out summary from the stored hours: zero or a negative value shows the off
     * text, while a positive value such as 8.5 becomes the string "8.5" through float
     * concatenation and is formatted into the on text.
     */
    private void updateAutoClockOutSummary() {
        float hour = prefManager.getAutoClockOutHours();
        String summary = getString(R.string.prefAutoClockOutOff);
        if (hour > 0) {
            summary =
                    String.format(getString(R.string.prefAutoClockOutOn),
                            hour + "");
        }
        autoClockOutPref.setSummary(summary);
    }

    /**
     * Handles clicks for the entries that registered this fragment in onCreatePreferences,
     * matching them by identity against the fields; always returns true so the click counts as
     * handled.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        super.onPreferenceClick(preference);
        if (preference == autoClockOutPref) {
            Dialog dialog = new AutoClockOutDialog(context);
            // The summary is refreshed on dismiss rather than right after show(), because the
            // dialog changes the stored hours only while it is open.
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    updateAutoClockOutSummary();
                }
            });
            dialog.show();
        }
        if (preference == useInventoryMinusPref) {
            // A CheckBoxPreference toggles itself before its click listener runs, so this branch
            // sees the state the user just chose.
            if (useInventoryMinusPref.isChecked()) {
                MessageDialog dialog = new ConfirmDialog2(context);
                dialog.setDismissible(true);
                dialog.setMessage(
                        R.string.hintWithoutInventory);
                dialog.display();
            } else {
                // When the module value is anything but 2, unticking asks for confirmation, and
                // confirming ticks the box again.
                if (prefManager.getInventoryModule() != 2) {
                    ConfirmDialog dialog = new ConfirmDialog(context);
                    dialog.setDismissible(false);
                    dialog.setMessage(R.string.hintAllowMinus);
                    dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            useInventoryMinusPref.setChecked(true);
                        }
                    });
                    dialog.display();
                }
                // Runs on every untick, whatever the module value and before the dialog is
                // answered.
                actions.checkInventory();
            }
        }
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Done here, after onCreatePreferences has filled the screen and the field.
        if (prefManager.getLevel() == 0) {
            screen.removePreference(useStaffSalaryPref);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume so changes are only handled while the screen is
        // visible; onResume re-reads summaries to cover changes made while paused.
        screen.getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        screen.getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
        // getEntry gives the label of the current value, not the stored value itself.
        dateFormatPref.setSummary(dateFormatPref.getEntry());
        inventoryModulePref.setSummary(inventoryModulePref.getEntry());
        useInventoryMinusPref.setChecked(prefManager.isUseInventoryMinus());

        updateAutoClockOutSummary();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
        // Keys not on this screen give no preference, and only list entries pass the instanceof
        // check, so every other change is ignored.
        Preference pref = findPreference(key);
        if (pref instanceof ListPreference) {
            ListPreference listPref = (ListPreference) pref;
            if (listPref == dateFormatPref) {
                dateFormatPref.setSummary(listPref.getEntry());
            } else if (listPref == inventoryModulePref) {
                // Module value 0 enables the checkbox, 1 shows a hint and enables it, 2 disables
                // it; any other value leaves it as it is, but the summary is refreshed in every
                // case.
                int value = BoolFormatter.toInt(inventoryModulePref.getValue());
                if (value == 0) {
                    useInventoryMinusPref.setEnabled(true);
                } else if (value == 1) {
                    ConfirmDialog2 dialog = new ConfirmDialog2(context);
                    dialog.setDismissible(false);
                    dialog.setMessage(
                            R.string.hintUseInventoryMinus);
                    dialog.setOkListener(new ConfirmDialog2.OkListener() {
                        @Override
                        public void onOk() {
                            useInventoryMinusPref.setEnabled(true);
                        }
                    });
                    dialog.display();
                    useInventoryMinusPref.setEnabled(true);
                } else if (value == 2) {
                    useInventoryMinusPref.setEnabled(false);
                }
                inventoryModulePref.setSummary(inventoryModulePref.getEntry());
            }
        }

    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The XML is loaded before super.onCreatePreferences and before the lookups below.
        addPreferencesFromResource(R.xml.preference_setting_retail_advanced);
        super.onCreatePreferences(savedInstanceState, rootKey);
        // These keys must match the XML exactly, and the casts assume the declared preference
        // types.
        dateFormatPref = (ListPreference) findPreference("prefDateFormat");
        useInventoryMinusPref = (CheckBoxPreference) findPreference("prefUseInventoryMinus");
        useStaffSalaryPref = (CheckBoxPreference) findPreference("prefUseStaffSalary");
        useInventoryMinusPref.setOnPreferenceClickListener(this);
        inventoryModulePref = (ListPreference) findPreference("prefInventoryManageModule");
        inventoryModulePref.setOnPreferenceClickListener(this);
        autoClockOutPref = findPreference("prefAutoClockOut");
        autoClockOutPref.setOnPreferenceClickListener(this);

        // Hide preferences based on features
        if (featureChecker.isDisabled(10501)) {
            // The inventory module list and the negative-inventory checkbox are removed together;
            // the fields still hold them, so onResume keeps updating them off screen.
            screen.removePreference(inventoryModulePref);
            screen.removePreference(useInventoryMinusPref);
        }
        if (featureChecker.isDisabled(10301)) {
            screen.removePreference(findPreference("prefUseCashInOutPrint"));
        }
        if (featureChecker.isDisabled(10201)) {
            screen.removePreference(findPreference("prefUseExpensePrint"));
        }
        if (featureChecker.isDisabled(10401)) {
            // The clock print, auto clock-out and punch entries share one feature check.
            screen.removePreference(findPreference("prefUseClockPrint"));
            screen.removePreference(findPreference("prefAutoClockOut"));
            screen.removePreference(findPreference("prefIsOpenPunch"));
        }

    }
}
