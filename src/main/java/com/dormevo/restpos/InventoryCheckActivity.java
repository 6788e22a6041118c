/*
 * Hosts the inventory check fragment and forwards presenter results to it. refreshData reloads the
 * check list, showChecks passes its map to showCheckDetail, and showCheckDetail passes its map to
 * populateFilters. onCreate looks the fragment up and starts no request.
 */
package com.dormevo.restpos;

import android.os.Bundle;

import com.dormevo.restpos.fragment.InventoryCheckFragment;
import com.dormevo.retail.pos.st.R;

import java.util.Map;

import z1.InventoryCheckPresenter;

public class InventoryCheckActivity extends BaseActivity<InventoryCheckActivity, InventoryCheckPresenter> {

    private InventoryCheckFragment fragment;

    @Override
    protected InventoryCheckPresenter createPresenter() {
        return new InventoryCheckPresenter(this);
    }

    public void refreshData() {
        fragment.reloadCheckList();
    }

    public void showChecks( Map<String, Object> result) {
        fragment.showCheckDetail(result);
    }

    public void showCheckDetail(Map<String, Object> result) {
        fragment.populateFilters(result);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_check);
        fragment = (InventoryCheckFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_inventory_check);
    }
}
