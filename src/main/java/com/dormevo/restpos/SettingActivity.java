/*
 * Builds the settings screen. onCreate registers each section as a title and a fragment factory,
 * leaving out store setup when the current role lacks function 1006's bit 1, and then feeds the
 * titles to the list. A tap creates a new fragment from the section at the same position and shows
 * it in the one container. On first creation an empty placeholder fills that container.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.itemedit.AdvancedSettingsFragment;
import app.itemedit.RetailMenuFragment;
import app.ui.EmptyViewFragment;
import app.ui.InvoiceNumberSettingFragment;
import app.ui.KioskSettingFragment;
import app.ui.ManagerSettingFragment;
import app.ui.PrinterSettingsFragment;
import app.ui.ServerUpgradeFragment;
import app.ui.SettingOtherFragment;

/**
 * The settings host: a list of setting sections beside one fragment container
 * ({@link #showFragment}). Sections the current role may not open are left off the list.
 */
public class SettingActivity extends AppCompatActivity {

    /** Store and staff settings: function 1006, open bit 1 (the cashier role is denied it by default). */
    public static final int MANAGER_FUNCTION = 1006;
    public static final int MANAGER_BIT = 1;

    /**
     * A factory, so each tap builds a fresh fragment instead of reusing one already removed from
     * the container.
     */
    interface Section {
        Fragment create();
    }

    /**
     * titles and sections are parallel lists. addSection appends to both, so row n of the list
     * always matches section n, even when store setup is left out.
     */
    private final List<String> titles = new ArrayList<>();
    private final List<Section> sections = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle(R.string.titleSetting);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        POSApp app = POSApp.getInstance();
        addSection(R.string.prefGeneralTitle, SettingOtherFragment::new);
        // When this check fails, every later section moves up one place in both lists.
        if (app.hasRolePermission(MANAGER_FUNCTION, MANAGER_BIT)) {
            addSection(R.string.prefStoreSetupTitle, ManagerSettingFragment::new);
        }
        addSection(R.string.prefPrinterSettingTitle, PrinterSettingsFragment::new);
        addSection(R.string.prefRetailMenuTitle, RetailMenuFragment::new);
        addSection(R.string.prefInvoiceNumber, InvoiceNumberSettingFragment::new);
        addSection(R.string.lbAdvanced, AdvancedSettingsFragment::new);
        addSection(R.string.kiosk, KioskSettingFragment::new);
        addSection(R.string.prefLicenceTitle, ServerUpgradeFragment::new);

        ListView list = findViewById(R.id.settingList);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) ->
                showFragment(sections.get(position).create()));
        // On recreation the fragment manager restores the fragment that was shown, so the
        // placeholder is added only on first creation.
        if (savedInstanceState == null) {
            showFragment(new EmptyViewFragment());
        }
    }

    private void addSection(int titleId, Section section) {
        titles.add(getString(titleId));
        sections.add(section);
    }

    /** The titles of the sections shown. */
    public List<String> getSectionTitles() {
        // Returns the list itself, not a copy, in display order.
        return titles;
    }

    /** Shows a settings fragment in the container, replacing the one shown. */
    public void showFragment(Fragment fragment) {
        // commit, not commitNow: the replace takes effect on a later main-thread pass.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settingContent, fragment)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
