package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.dormevo.pos.bean.Company;
import com.dormevo.restpos.POSApp;

import app.core.AppPreferences;
import presenter.SettingPresenter;

/** Base of the settings screens' preference fragments. */
public class BasePreferenceFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceClickListener {
    protected AppPreferences prefManager;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        prefManager = new AppPreferences(requireContext());
        settings = prefManager;
        appPreferences = prefManager;
        activity = requireActivity();
        context = activity;
        resources = getResources();
        company = companyHolder.getCompany();
        preferenceScreen = getPreferenceScreen();
        screen = preferenceScreen;
    }

    /** Subclasses call super first; the base handles no preference of its own. */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }

    protected AppPreferences settings;
    protected AppPreferences appPreferences;
    protected FragmentActivity activity;
    protected Context context;
    protected Resources resources;
    protected final POSApp companyHolder = POSApp.getInstance();
    protected final POSApp functionManager = companyHolder;
    protected Company company;
    protected PreferenceScreen preferenceScreen;
    protected final SettingPresenter presenter = new SettingPresenter(this);
    protected final POSApp featureChecker = companyHolder;
    /** The loaded preferences (set once the subclass has added its XML). */
    protected PreferenceScreen screen;
    protected final POSApp languageManager = companyHolder;

    /** The advanced settings hand their stock check over to it. */
    protected final SettingActions actions = new SettingActions(this);

    /** Role and licence checks of the retail menu settings. */
    protected final POSApp features = companyHolder;
}
