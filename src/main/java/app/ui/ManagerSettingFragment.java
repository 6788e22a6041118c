package app.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import com.dormevo.restpos.MgrRolePermissionActivity;
import com.dormevo.restpos.MgrUserActivity;
import com.dormevo.restpos.MgrUserTypeActivity;
import com.dormevo.restpos.SettingCompanyActivity;
import com.dormevo.retail.pos.st.R;

/**
 * Company and staff settings screen. Each entry opens its own activity.
 */
public class ManagerSettingFragment extends BasePreferenceFragment {

    private Preference prefCompany;
    private Preference prefUser;
    private Preference prefStaffType;
    private Preference prefUserPermission;

    @Override
    public boolean b(Preference preference) {
        super.b(preference);
        // Entries are matched by identity against the fields stored in onCreatePreferences. An
        // unmatched preference starts nothing, and true is still returned.
        if (preference == prefCompany) {
            Intent intent = new Intent();
            intent.setClass(context, SettingCompanyActivity.class);
            startActivity(intent);
        } else if (preference == prefUser) {
            Intent intent = new Intent();
            intent.setClass(context, MgrUserActivity.class);
            startActivity(intent);
        } else if (preference == prefStaffType) {
            Intent intent = new Intent();
            intent.setClass(context, MgrUserTypeActivity.class);
            startActivity(intent);
        } else if (preference == prefUserPermission) {
            Intent intent = new Intent();
            intent.setClass(context, MgrRolePermissionActivity.class);
            startActivity(intent);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the company name is read again after returning from any screen
        // opened above.
        prefCompany.x0(company.getName());
    }


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        i(R.xml.preference_setting_company);
        super.onCreatePreferences(savedInstanceState, rootKey);
        prefCompany = d("prefCompany");
        prefCompany.u0(this);

        prefUser = d("prefUser");
        prefUser.u0(this);

        prefStaffType = d("prefStaffType");
        prefStaffType.u0(this);

        prefUserPermission = d("prefUserPermission");
        prefUserPermission.u0(this);

        // The three staff entries are passed to Q0 only when function 10701 is available.
        // prefCompany is never included.
        if (functionManager.hasFunction(10701)) {
            preferenceScreen.Q0(prefStaffType);
            preferenceScreen.Q0(prefUserPermission);
            preferenceScreen.Q0(prefUser);
        }
    }
}
