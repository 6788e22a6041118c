/*
 * Hosts the stock items fragment from its layout and passes the InventoryRecipePresenter's results
 * to it: categories, items and fields as maps, and saved items as a list. It also receives the
 * file-picker result of EmailSender.REQUEST_PICK_FILE and hands the chosen file's Uri to the
 * fragment, which then asks for the category and unit.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.os.Bundle;

import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.restpos.fragment.InventoryRecipeFragment;
import com.dormevo.retail.pos.st.R;

import java.util.List;
import java.util.Map;

import mail.EmailSender;
import z1.InventoryRecipePresenter;

/** Hosts the stock items list (InventoryRecipeFragment); the presenter's results go to the fragment. */
public class InventoryRecipeActivity extends BaseActivity<InventoryRecipeActivity, InventoryRecipePresenter> {

    private InventoryRecipeFragment fragment;

    @Override
    public InventoryRecipePresenter createPresenter() {
        return new InventoryRecipePresenter(this);
    }

    public void onCategoriesLoaded(Map<String, Object> result) {
        fragment.onCategoriesLoaded(result);
    }

    public void onItemsLoaded(Map<String, Object> result) {
        fragment.onItemsLoaded(result);
    }

    public void onFieldsLoaded(Map<String, Object> result) {
        fragment.onFieldsLoaded(result);
    }

    public void onItemsSaved(List<InventoryItem> items) {
        fragment.onItemsSaved(items);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_recipe);
        fragment = (InventoryRecipeFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_inventory_recipe);
    }

    /** A CSV picked for import: its category and unit are asked next. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, so every result still reaches the base handling.
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancel, or a result without a Uri are ignored here.
        if (requestCode == EmailSender.REQUEST_PICK_FILE && resultCode == RESULT_OK && data != null
                && data.getData() != null) {
            fragment.showPairPickerDialog(data.getData());
        }
    }
}
