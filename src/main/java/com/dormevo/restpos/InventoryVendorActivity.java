/*
 * Finds the vendor fragment by id once the layout is set, and passes a settings map on to it
 * through setVendors.
 */
package com.dormevo.restpos;

import android.os.Bundle;

import com.dormevo.restpos.fragment.InventoryVendorFragment;
import com.dormevo.retail.pos.st.R;

import java.util.Map;

import z1.InventoryVendorPresenter;

public class InventoryVendorActivity extends BaseActivity<InventoryVendorActivity, InventoryVendorPresenter> {

    private InventoryVendorFragment vendorFragment;

    @Override
    protected InventoryVendorPresenter createPresenter() {
        return new InventoryVendorPresenter(this);
    }

    public void setVendors(Map<String, Object> settings) {
        vendorFragment.onVendorsLoaded(settings);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_vendor);
        // Looked up after setContentView, so the layout holding the fragment id is already
        // inflated; setVendors relies on this lookup having succeeded.
        vendorFragment = (InventoryVendorFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_inventory_vendor);
    }
}
