/*
 * Hosts the inventory category fragment from its layout and forwards the presenter's load and
 * update result maps to it. onCreate only looks up the fragment; it sends no request to the
 * presenter.
 */
package com.dormevo.restpos;

import android.os.Bundle;

import com.dormevo.restpos.fragment.InventoryCategoryFragment;
import com.dormevo.retail.pos.st.R;

import java.util.Map;

import z1.InventoryCategoryPresenter;

public class InventoryCategoryActivity extends
        BaseActivity<InventoryCategoryActivity, InventoryCategoryPresenter> {

    private InventoryCategoryFragment fragment;

    @Override
    protected InventoryCategoryPresenter createPresenter() {
        return new InventoryCategoryPresenter(this);
    }

    public void onCategoriesLoaded( Map<String, Object> result) {
        fragment.loadData(result);
    }

    /**
     * Update results go to refresh rather than loadData.
     */
    public void onCategoryUpdated( Map<String, Object> result) {
        fragment.refresh(result);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_category);
        fragment = (InventoryCategoryFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_inventory_category);
    }
}
