/*
 * Shows the recipe lines of modifiers by passing each result map the presenter loads (categories,
 * modifiers, stock items) straight to a fragment declared in the screen's layout, which is found
 * in onCreate after BaseActivity has created the presenter.
 */
package com.dormevo.restpos;

import android.os.Bundle;

import com.dormevo.restpos.fragment.InventoryRecipeModifierFragment;
import com.dormevo.retail.pos.st.R;

import java.util.Map;

import presenter.InventoryRecipeModifierPresenter;

/** Hosts the modifier recipe list; the presenter's results go to the fragment. */
public class InventoryRecipeModifierActivity extends BaseActivity<InventoryRecipeModifierActivity, InventoryRecipeModifierPresenter> {

    private InventoryRecipeModifierFragment fragment;

    @Override
    protected InventoryRecipeModifierPresenter createPresenter() {
        return new InventoryRecipeModifierPresenter(this);
    }

    public void onCategoriesLoaded(Map<String, Object> result) {
        fragment.onCategoriesLoaded(result);
    }

    /**
     * The fragment's method for this result is named onModifiersResponse, not onModifiersLoaded.
     */
    public void onModifiersLoaded(Map<String, Object> result) {
        fragment.onModifiersResponse(result);
    }

    public void onInventoryItemsLoaded(Map<String, Object> result) {
        fragment.onInventoryItemsLoaded(result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_recipe_modifier);
        // Found only after super.onCreate has created the presenter, so results are forwarded only
        // once this line has run.
        fragment = (InventoryRecipeModifierFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_inventory_recipe_modifier);
    }
}
