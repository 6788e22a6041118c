/*
 * Shows a manager settings preference screen whose entries each open a separate management
 * activity. onCreatePreferences loads the entries from XML, looks each one up by key and registers
 * this fragment as its click listener. onPreferenceClick then matches the clicked entry by
 * reference against the stored fields to pick the activity to start, and onResume keeps the
 * company entry's summary in step with the company name.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import com.dormevo.restpos.RolePermissionActivity;
import com.dormevo.restpos.MgrUserActivity;
import com.dormevo.restpos.UserTypeActivity;
import com.dormevo.restpos.CompanyActivity;
import com.dormevo.retail.pos.st.R;

public class ManagerSettingFragment extends BasePreferenceFragment {

    /**
     * Filled in onCreatePreferences and compared by identity in onPreferenceClick, so each must
     * hold the exact object returned by findPreference.
     */
    private Preference prefCompany;
    private Preference prefUser;
    private Preference prefStaffType;
    private Preference prefUserPermission;

    @Override
    public boolean onPreferenceClick(Preference preference) {
        super.onPreferenceClick(preference);
        if (preference == prefCompany) {
            Intent intent = new Intent();
            intent.setClass(context, CompanyActivity.class);
            startActivity(intent);
        } else if (preference == prefUser) {
            Intent intent = new Intent();
            intent.setClass(context, MgrUserActivity.class);
            startActivity(intent);
        } else if (preference == prefStaffType) {
            Intent intent = new Intent();
            intent.setClass(context, UserTypeActivity.class);
            startActivity(intent);
        } else if (preference == prefUserPermission) {
            Intent intent = new Intent();
            intent.setClass(context, RolePermissionActivity.class);
            startActivity(intent);
        }
        // True is returned for every preference, including one that matches none of the four
        // fields, which reports the click as handled.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied again on each resume, including the return from CompanyActivity started above,
        // rather than only once at creation.
        prefCompany.setSummary(company.getName());
    }


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_setting_company);
        super.onCreatePreferences(savedInstanceState, rootKey);
        // Each key must exist in the loaded XML; findPreference returns null for an unknown key,
        // and the listener call after it would then throw.
        prefCompany = findPreference("prefCompany");
        prefCompany.setOnPreferenceClickListener(this);

        prefUser = findPreference("prefUser");
        prefUser.setOnPreferenceClickListener(this);

        prefStaffType = findPreference("prefStaffType");
        prefStaffType.setOnPreferenceClickListener(this);

        prefUserPermission = findPreference("prefUserPermission");
        prefUserPermission.setOnPreferenceClickListener(this);

        // The three staff entries are passed to addPreference only when function 10701 is available.
        // prefCompany is never included.
        if (functionManager.hasFunction(10701)) {
            preferenceScreen.addPreference(prefStaffType);
            preferenceScreen.addPreference(prefUserPermission);
            preferenceScreen.addPreference(prefUser);
        }
    }
}
