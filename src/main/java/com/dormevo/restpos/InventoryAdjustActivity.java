/*
 * Hosts the inventory adjustment fragment declared in its layout and relays presenter results to
 * it. onCreate finds the fragment and then requests the fields. Each public method is a callback
 * that forwards a result map to one fragment method.
 */
package com.dormevo.restpos;

import android.os.Bundle;

import com.dormevo.pos.bean.Field;
import com.dormevo.restpos.fragment.InventoryAdjustFragment;
import com.dormevo.retail.pos.st.R;

import java.util.List;
import java.util.Map;

import z1.InventoryAdjustPresenter;

public class InventoryAdjustActivity extends BaseActivity<InventoryAdjustActivity, InventoryAdjustPresenter> {

    private InventoryAdjustFragment fragment;

    @Override
    protected InventoryAdjustPresenter createPresenter() {
        return new InventoryAdjustPresenter(this);
    }

    public void refreshData() {
        fragment.refreshData();
    }

    public void showAdjustments(Map<String, Object> result) {
        fragment.showDetail(result);
    }

    public void showHistory(Map<String, Object> result) {
        fragment.showAdjusts(result);
    }

    public void onLocationsLoaded(Map<String, Object> result) {
        // The "serviceData" list is changed in place: an entry with id 0, labelled as all
        // locations, is inserted at index 0 before the fragment receives the list.
        List<Field> locations = (List<Field>) result.get("serviceData");
        locations.add(0, new Field(0L, getString(R.string.inventoryAnalysisAllLoc)));
        fragment.showFields(locations);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_adjust);
        fragment = (InventoryAdjustFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_inventory_adjust);

        presenter.loadFields();
    }
}
