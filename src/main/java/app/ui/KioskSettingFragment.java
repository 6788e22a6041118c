/*
 * Preference screen with one kiosk checkbox; each click copies the checkbox's checked state into
 * the prefKiosk preference.
 */
package app.ui;

import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.dormevo.retail.pos.st.R;

public class KioskSettingFragment extends BasePreferenceFragment {

    private CheckBoxPreference kioskPref;

    @Override
    public boolean onPreferenceClick(Preference preference) {
        super.onPreferenceClick(preference);

        // The clicked preference is compared by reference with the field found in
        // onCreatePreferences. Returning true marks the click as handled.
        if (preference == kioskPref) {
            prefManager.putBoolean("prefKiosk", kioskPref.isChecked());
        }
        return true;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The resource is loaded first so that findPreference below can locate prefKiosk.
        addPreferencesFromResource(R.xml.preference_setting_kiosk);
        super.onCreatePreferences(savedInstanceState, rootKey);
        activity.setTitle(R.string.kiosk);
        kioskPref = (CheckBoxPreference) findPreference("prefKiosk");
        kioskPref.setOnPreferenceClickListener(this);
    }

}
