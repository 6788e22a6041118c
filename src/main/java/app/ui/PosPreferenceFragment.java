package app.ui;

import android.os.Bundle;

import androidx.preference.PreferenceScreen;

import com.dormevo.restpos.POSApp;

/** Base of the device preference screens: the app and the loaded preference screen. */
public class PosPreferenceFragment extends BasePreferenceFragment {

    protected final POSApp companyHolder = POSApp.getInstance();
    protected PreferenceScreen preferenceUtils;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);
        preferenceUtils = getPreferenceScreen();
    }
}
