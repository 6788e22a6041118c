/*
 * Shows one preference for the customer display setting and keeps its summary in step with the
 * stored value. Clicking it opens a dialog. When the dialog reports a result, the summary is read
 * again from prefManager and the host activity is flagged as having updated settings. The host
 * must be a DeviceActivity, since onAttach casts it and onCreatePreferences uses it first.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.preference.Preference;

import app.dialog.BaseSelectDialog;
import app.dialog.CustomerDisplayDialog;

import com.dormevo.restpos.DeviceActivity;
import com.dormevo.retail.pos.st.R;

public class CustomerDisplaySettingFragment extends PosPreferenceFragment implements Preference.OnPreferenceClickListener {

    private DeviceActivity settingActivity;

    private Preference customerDisplayPref;

    private void initCustomerDisplayPref() {
        customerDisplayPref = findPreference("prefCustomerDisplay");
        customerDisplayPref.setOnPreferenceClickListener(this);
    }

    private void showCustomerDisplayDialog() {
        CustomerDisplayDialog dialog = new CustomerDisplayDialog(settingActivity, prefManager);
        dialog.setTitle(getString(R.string.lbSetCustomerDisplay));
        dialog.setResultListener(new BaseSelectDialog.OnStringResultListener() {
            @Override
            public void onResult(Object value) {
                customerDisplayPref.setSummary(prefManager.getCustomerDisplay());
                settingActivity.setSettingUpdated(true);
            }
        });
        dialog.show();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == customerDisplayPref) {
            showCustomerDisplayDialog();
        }
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        settingActivity = (DeviceActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, so the summary reflects changes made while the fragment was
        // away.
        customerDisplayPref.setSummary(prefManager.getCustomerDisplay());
        customerDisplayPref.setTitle(R.string.lbCustomerDisplayCFD);

    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        settingActivity.setTitle(R.string.lbCustomerDisplayCFD);
        addPreferencesFromResource(R.xml.preference_cds);
        super.onCreatePreferences(savedInstanceState, rootKey);

        initCustomerDisplayPref();

    }
}
