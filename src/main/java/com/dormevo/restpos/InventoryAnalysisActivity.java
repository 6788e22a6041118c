/*
 * Hosts the inventory analysis fragment and feeds it categories, locations and analysis results
 * from the presenter. onCreate requests both lists after finding the fragment. It also handles the
 * result of a file selection by importing the chosen data and then exporting CSV through the
 * fragment.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.os.Bundle;

import b2.OrderPriceUpdater;

import com.dormevo.pos.bean.Field;
import com.dormevo.restpos.fragment.InventoryAnalysisFragment;
import com.dormevo.retail.pos.st.R;

import java.util.List;
import java.util.Map;

import z1.InventoryAnalysisPresenter;

public class InventoryAnalysisActivity extends BaseActivity<InventoryAnalysisActivity, InventoryAnalysisPresenter> {

    private InventoryAnalysisFragment fragment;
    private List<Field> categories;
    private List<Field> locations;

    @Override
    protected InventoryAnalysisPresenter createPresenter() {
        return new InventoryAnalysisPresenter(this);
    }

    public void onCategoriesLoaded(Map<String, Object> result) {
        // Kept in a field after a placeholder with id 0 for all categories is put at the front, so
        // the fragment's first choice covers every category.
        categories = (List<Field>) result.get("serviceData");
        categories.add(0, new Field(0L, getString(R.string.inventoryAnalysisAllCate)));
        fragment.showCategories(categories);
    }

    public void onLocationsLoaded(Map<String, Object> result) {
        locations = (List<Field>) result.get("serviceData");
        // Same treatment as categories: an all-locations entry with id 0 goes first.
        locations.add(0, new Field(0L, getString(R.string.inventoryAnalysisAllLoc)));
        fragment.showLocations(locations);
    }

    public void showAnalysis(Map<String, Object> result) {
        fragment.loadAnalyses(result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 202 is handled. The import and export run only when the result is
        // RESULT_OK and the intent carries a data URI.
        switch (requestCode) {
            case 202:
                if (resultCode == RESULT_OK) {
                    if (data.getData() != null) {
                        OrderPriceUpdater.importFile( InventoryAnalysisActivity.this, data, importer);
                        fragment.exportCsv();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_analysis);
        fragment = (InventoryAnalysisFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_inventory_analysis);

        presenter.loadCategories();
        presenter.loadLocations();
    }
}
