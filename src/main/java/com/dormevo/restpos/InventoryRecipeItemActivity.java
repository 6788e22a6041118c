/*
 * Shows the recipe lines of shop items by forwarding each result map the presenter loads
 * (categories, items, stock items) unchanged to a fragment declared in the screen's layout; the
 * presenter is created by BaseActivity.onCreate, and the fragment is looked up just after.
 */
package com.dormevo.restpos;

import android.os.Bundle;

import com.dormevo.restpos.fragment.InventoryRecipeItemFragment;
import com.dormevo.retail.pos.st.R;

import java.util.Map;

import z1.InventoryRecipeItemPresenter;

/** Hosts the item recipe list; the presenter's results go to the fragment. */
public class InventoryRecipeItemActivity extends BaseActivity<InventoryRecipeItemActivity, InventoryRecipeItemPresenter> {

    private InventoryRecipeItemFragment fragment;

    @Override
    public InventoryRecipeItemPresenter createPresenter() {
        return new InventoryRecipeItemPresenter(this);
    }

    /**
     * Called back by the presenter; each forwarder needs the fragment already found in onCreate.
     */
    public void onCategoriesLoaded(Map<String, Object> result) {
        fragment.loadCategories(result);
    }

    public void onItemsLoaded(Map<String, Object> result) {
        fragment.loadItems(result);
    }

    public void onInventoryItemsLoaded(Map<String, Object> result) {
        fragment.loadInventoryItems(result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_recipe_item);
        // The fragment comes from the layout, so it exists once setContentView has run.
        fragment = (InventoryRecipeItemFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_inventory_recipe_item);
    }
}
