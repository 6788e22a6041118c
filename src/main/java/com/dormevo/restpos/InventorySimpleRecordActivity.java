/*
 * Hosts the inventory record screen. onCreate creates an InventoryRecordFragment and puts it in
 * the frame layout. Items, operations and vendors handed in are passed to that fragment. Only the
 * vendor list is also kept on the activity, for getVendors.
 */
package com.dormevo.restpos;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.restpos.fragment.InventoryRecordFragment;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import z1.InventoryRecordPresenter;

public class InventorySimpleRecordActivity extends BaseActivity<InventorySimpleRecordActivity, InventoryRecordPresenter> {

    /**
     * Set in onCreate; setItems, setOperations and setVendors use it unchecked, so they must be
     * called after onCreate.
     */
    private InventoryRecordFragment fragment;

    private List<InventoryVendor> vendors;

    @Override
    protected InventoryRecordPresenter createPresenter() {
        return new InventoryRecordPresenter(this);
    }

    public void setItems(List<InventorySIOperationItem> items) {
        fragment.updateItems(items);
    }


    public void setOperations(List<InventorySIOP> operations) {
        fragment.updateOperations(operations);
    }

    /**
     * Stores the list before refreshing, so the new vendors are already visible through getVendors
     * if the fragment reads them during refresh.
     */
    public void setVendors(List<InventoryVendor> vendors) {
        this.vendors = vendors;
        fragment.refresh();
    }

    public List<InventoryVendor> getVendors() {
        return vendors;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_simple_recode);
        fragment = new InventoryRecordFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frameLayout, fragment).commit();
    }


}
