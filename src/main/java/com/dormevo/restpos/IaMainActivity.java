/*
 * Stock menu screen. Each public show method starts one inventory screen, most of them through
 * open, which launches the given activity class with a plain intent. Returns and counts go instead
 * through IaOpItemActivity.start with RETURN or CHECK, so one host screen serves both operations.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dormevo.retail.pos.st.R;


/**
 * The stock menu of the fragment version (app.ui.InventoryMainFragment); each entry opens its
 * screen.
 */
public class IaMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ia_main);
        setTitle(R.string.inventoryTitle);
    }

    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
    }

    public void showLocation() {
        open(InventoryLocationActivity.class);
    }

    public void showCategory() {
        open(InventoryCategoryActivity.class);
    }

    /**
     * The item entry opens InventoryRecipeActivity, the screen that hosts the stock items list.
     */
    public void showItem() {
        open(InventoryRecipeActivity.class);
    }

    public void showItemRecipe() {
        open(InventoryRecipeItemActivity.class);
    }

    public void showModifierRecipe() {
        open(InventoryRecipeModifierActivity.class);
    }

    public void showVendor() {
        open(InventoryVendorActivity.class);
    }

    public void showPurchase() {
        open(InventoryPurchaseActivity.class);
    }

    public void showReturn() {
        IaOpItemActivity.start(this, IaOpItemActivity.RETURN);
    }

    public void showAdjustQty() {
        open(InventoryAdjustActivity.class);
    }

    public void showCount() {
        IaOpItemActivity.start(this, IaOpItemActivity.CHECK);
    }

    public void showAnalysis() {
        open(InventoryAnalysisActivity.class);
    }
}
