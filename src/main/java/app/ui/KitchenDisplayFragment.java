/*
 * Settings screen for six kitchen display slots. onCreatePreferences inflates the six entries and
 * removes any that the company settings hide, and onResume asks the presenter from the host
 * DeviceActivity to load the displays. setKitchenDisplays receives them and writes each display's
 * name and address onto its entry. Clicking an entry opens an edit dialog if the slot's feature is
 * available, and the presenter saves the result. bindKitchenDisplay then refreshes that entry,
 * reloads settings and devices, and syncs the display if it is enabled.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.preference.Preference;

import app.dialog.BaseSelectDialog;
import app.dialog.KitchenDisplayDialog;
import app.db.seed.OrderActions;

import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.restpos.DeviceActivity;
import com.dormevo.retail.pos.st.R;

import app.presenter.PrinterPresenter;

import java.util.List;

public class KitchenDisplayFragment extends PosPreferenceFragment
        implements Preference.OnPreferenceClickListener {

    /**
     * Set in onAttach, which runs before onCreatePreferences, so the title call and the dialogs
     * can use it from the start.
     */
    private DeviceActivity settingActivity;
    private Preference kitchen1Pref;
    private Preference kitchen2Pref;
    private Preference kitchen3Pref;
    private Preference kitchen4Pref;
    private Preference kitchen5Pref;
    private Preference kitchen6Pref;
    /**
     * Taken from the host in onActivityCreated, which runs before onResume, where the displays are
     * loaded.
     */
    private PrinterPresenter displayService;
    /**
     * Null until setKitchenDisplays is called. Indexes 0 to 5 map to slots 1 to 6, so clicks and
     * summaries need at least six entries; with fewer, get throws IndexOutOfBoundsException.
     */
    private List<KitchenDisplay> kitchenDisplays;
    /**
     * The preference resource must already be inflated: findPreference returns null for a missing
     * key, and the listener calls would then fail.
     */
    private void initPreferences() {
        kitchen1Pref = findPreference("prefKitchen1");
        kitchen1Pref.setOnPreferenceClickListener(this);
        kitchen2Pref = findPreference("prefKitchen2");
        kitchen2Pref.setOnPreferenceClickListener(this);
        kitchen3Pref = findPreference("prefKitchen3");
        kitchen3Pref.setOnPreferenceClickListener(this);
        kitchen4Pref = findPreference("prefKitchen4");
        kitchen4Pref.setOnPreferenceClickListener(this);
        kitchen5Pref = findPreference("prefKitchen5");
        kitchen5Pref.setOnPreferenceClickListener(this);
        kitchen6Pref = findPreference("prefKitchen6");
        kitchen6Pref.setOnPreferenceClickListener(this);

        // Hidden kitchen displays are taken off the screen
        if (companyHolder.isHidden(10908)){
            // A removed entry still stays in its field, so the summary update keeps setting its
            // title and summary even though the entry is not shown.
            preferenceUtils.removePreference(kitchen1Pref);
        }
        if (companyHolder.isHidden(10909)){
            preferenceUtils.removePreference(kitchen2Pref);
        }
        if (companyHolder.isHidden(10910)){
            preferenceUtils.removePreference(kitchen3Pref);
        }

        if (companyHolder.isHidden(10911)){
            preferenceUtils.removePreference(kitchen4Pref);
        }

        if (companyHolder.isHidden(10912)){
            preferenceUtils.removePreference(kitchen5Pref);
        }

        if (companyHolder.isHidden(10913)){
            preferenceUtils.removePreference(kitchen6Pref);
        }
    }
    public void setKitchenDisplays(List<KitchenDisplay> mData) {
        this.kitchenDisplays = mData;
        updatePreferenceSummaries();
    }

    /**
     * Slot n takes the display at index n - 1. The display's name becomes the entry's title and
     * its address the summary.
     */
    private void updatePreferenceSummaries() {
        KitchenDisplay kitchen1 = kitchenDisplays.get(0);
        kitchen1Pref.setTitle(kitchen1.getName());
        kitchen1Pref.setSummary(kitchen1.getAddress());
        KitchenDisplay kitchen2 = kitchenDisplays.get(1);
        kitchen2Pref.setTitle(kitchen2.getName());
        kitchen2Pref.setSummary(kitchen2.getAddress());
        KitchenDisplay kitchen3 = kitchenDisplays.get(2);
        kitchen3Pref.setTitle(kitchen3.getName());
        kitchen3Pref.setSummary(kitchen3.getAddress());
        KitchenDisplay kitchen4 = kitchenDisplays.get(3);
        kitchen4Pref.setTitle(kitchen4.getName());
        kitchen4Pref.setSummary(kitchen4.getAddress());
        KitchenDisplay kitchen5 = kitchenDisplays.get(4);
        kitchen5Pref.setTitle(kitchen5.getName());
        kitchen5Pref.setSummary(kitchen5.getAddress());
        KitchenDisplay kitchen6 = kitchenDisplays.get(5);
        kitchen6Pref.setTitle(kitchen6.getName());
        kitchen6Pref.setSummary(kitchen6.getAddress());
    }

    private void openKitchenDisplayDialog(final Preference preference,
                                          KitchenDisplay kitchenDisplay, String feature) {

        // Without the slot's feature no dialog is shown and promptFeature is called instead. The
        // dialog also receives the whole list along with the display being edited.
        if (OrderActions.hasFeature(feature, settingActivity, null)) {
            KitchenDisplayDialog dialog = new KitchenDisplayDialog(settingActivity, kitchenDisplay, kitchenDisplays);
            dialog.setTitle(getString(R.string.lbSetKitchenDisplay));
            dialog.setOnResultListener(new BaseSelectDialog.OnStringResultListener<KitchenDisplay>() {
                @Override
                public void onResult(KitchenDisplay display) {
                    // The tapped entry goes to the presenter together with the chosen display;
                    // bindKitchenDisplay takes the same pair.
                    displayService.saveKitchenDisplay(display, preference);
                }
            });
            dialog.show();
        } else {
            OrderActions.promptFeature(settingActivity, feature);
        }
    }
    public void bindKitchenDisplay(Preference preference, KitchenDisplay display) {
        preference.setTitle(display.getName());
        preference.setSummary(display.getAddress());
        // Settings and devices are reloaded after each bind, before an enabled display is synced.
        // A disabled display is only relabelled.
        companyHolder.reloadSettings();
        companyHolder.reloadDevices();
        if (display.isEnable()) {
            OrderActions.syncKitchenDisplay(settingActivity, display);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Each entry is matched by reference and paired with its list index and feature key. Any
        // other preference is ignored, and true is returned in every case.
        if (preference == kitchen1Pref) {
            openKitchenDisplayDialog(kitchen1Pref, kitchenDisplays.get(0), "com.dormevo.restpos.feature.kds1");
        } else if (preference == kitchen2Pref) {
            openKitchenDisplayDialog(kitchen2Pref, kitchenDisplays.get(1), "com.dormevo.restpos.feature.kds2");
        } else if (preference == kitchen3Pref) {
            openKitchenDisplayDialog(kitchen3Pref, kitchenDisplays.get(2), "com.dormevo.restpos.feature.kds3");
        } else if (preference == kitchen4Pref) {
            openKitchenDisplayDialog(kitchen4Pref, kitchenDisplays.get(3), "com.dormevo.restpos.feature.kds4");
        } else if (preference == kitchen5Pref) {
            openKitchenDisplayDialog(kitchen5Pref, kitchenDisplays.get(4), "com.dormevo.restpos.feature.kds5");
        } else if (preference == kitchen6Pref) {
            openKitchenDisplayDialog(kitchen6Pref, kitchenDisplays.get(5), "com.dormevo.restpos.feature.kds6");
        }
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        displayService = settingActivity.getPresenter();
    }

    @Override
    public void onAttach(Activity activity) {
        this.settingActivity = (DeviceActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        displayService.loadKitchenDisplays();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Order matters here: the resource must be added before initPreferences looks up the six
        // keys.
        settingActivity.setTitle(R.string.lbSetKitchenDisplay);
        addPreferencesFromResource(R.xml.preference_kds);
        super.onCreatePreferences(savedInstanceState, rootKey);
        initPreferences();
    }
}
