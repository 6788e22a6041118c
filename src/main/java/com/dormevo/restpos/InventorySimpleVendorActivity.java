/*
 * Hosts the vendor list screen. onCreate starts the presenter. showVendors stores the vendors and
 * installs a new VendorFragment. setVendors swaps the list and refreshes that fragment in place.
 */
package com.dormevo.restpos;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import y1.VendorFragment;

import z1.InventoryVendorSimplePresenter;

public class InventorySimpleVendorActivity extends BaseActivity<InventorySimpleVendorActivity, InventoryVendorSimplePresenter> {

    /**
     * Assigned after presenter.start in onCreate, so showVendors must run after onCreate has
     * returned.
     */
    private FragmentManager fragmentManager;
    private InventoryVendorSimplePresenter presenter;
    private VendorFragment fragment;

    private List<InventoryVendor> vendors;

    @Override
    protected InventoryVendorSimplePresenter createPresenter() {
        return new InventoryVendorSimplePresenter(this);
    }

    public List<InventoryVendor> getVendors() {
        return vendors;
    }

    /**
     * Needs showVendors to have created the fragment first; this keeps the fragment and only
     * refreshes it.
     */
    public void setVendors(List<InventoryVendor> vendors) {
        this.vendors = vendors;
        fragment.refresh();
    }


    public void showVendors(List<InventoryVendor> vendors) {
        this.vendors = vendors;
        fragment = new VendorFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout, fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_simple_vendor);
        presenter = getPresenter();
        presenter.start();
        fragmentManager = getSupportFragmentManager();
    }
}
