/*
 * Hosts the purchase records fragment declared in the layout and passes the
 * InventoryPurchasePresenter's callbacks to it. Vendor filter data, a purchase's detail and a
 * reload request each go straight to the fragment method of the same name.
 */
package com.dormevo.restpos;

import android.os.Bundle;

import com.dormevo.restpos.fragment.InventoryPurchaseFragment;
import com.dormevo.retail.pos.st.R;

import java.util.Map;

import z1.InventoryPurchasePresenter;

/** Hosts the purchase records; the presenter's results go to the fragment. */
public class InventoryPurchaseActivity extends BaseActivity<InventoryPurchaseActivity, InventoryPurchasePresenter> {

    private InventoryPurchaseFragment fragment;

    @Override
    protected InventoryPurchasePresenter createPresenter() {
        return new InventoryPurchasePresenter(this);
    }

    public void populateVendorFilter(Map<String, Object> result) {
        fragment.populateVendorFilter(result);
    }

    public void showPurchaseDetail(Map<String, Object> result) {
        fragment.showPurchaseDetail(result);
    }

    public void reloadPurchases() {
        fragment.reloadPurchases();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_purchase);
        // Found after setContentView inflates the layout; the relay methods need it before the
        // presenter calls them.
        fragment = (InventoryPurchaseFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_inventory_purchase);
    }
}
