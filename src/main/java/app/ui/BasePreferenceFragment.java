package app.ui;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import app.core.AppPreferences;

/** Base of the settings screens' preference fragments. */
public class BasePreferenceFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceClickListener {
    protected AppPreferences prefManager;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        prefManager = new AppPreferences(requireContext());
        context = requireContext();
        screen = getPreferenceScreen();
    }

    protected final com.dormevo.restpos.POSApp featureChecker = com.dormevo.restpos.POSApp.getInstance();
    protected android.content.Context context;
    /** The loaded preferences (set once the subclass has added its XML). */
    protected PreferenceScreen screen;

    /** Subclasses that hand themselves to their preferences handle the clicks. */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }

    /** The advanced settings hand their stock check over to it. */
    protected final SettingActions actions = new SettingActions(this);
}
