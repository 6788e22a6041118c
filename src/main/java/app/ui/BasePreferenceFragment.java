package app.ui;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import app.core.AppPreferences;

/** Base of the settings screens' preference fragments. */
public class BasePreferenceFragment extends PreferenceFragmentCompat {
    protected AppPreferences prefManager;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        prefManager = new AppPreferences(requireContext());
    }
}
