/*
 * Hosts the inventory count screen. onCreate sets the layout and title and asks the presenter to
 * load data. showCategories stores the categories and installs a new InventoryCheckFragment3, and
 * later calls update that fragment. setCategories, refresh and setItems all dereference the
 * fragment, so they depend on showCategories having run. The home button finishes directly when
 * nothing is unsaved and otherwise asks for confirmation first.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.restpos.fragment.InventoryCheckFragment3;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import dialog.ConfirmDialog;

import z1.InventoryCheckPresenter;

public class InventorySimpleCheckActivity extends BaseActivity<InventorySimpleCheckActivity, InventoryCheckPresenter> {


    private List<Field> fields;
    private List<Category> categories;
    /**
     * Null until showCategories runs; every showCategories call replaces it with a fresh instance.
     */
    private InventoryCheckFragment3 fragment;

    @Override
    protected InventoryCheckPresenter createPresenter() {
        return new InventoryCheckPresenter(this);
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List<Field> getFields() {
        return fields;
    }

    public void refresh() {
        fragment.refresh();
    }

    public void setItems(List<InventorySIOperationItem> items) {
        fragment.setItems(items);
    }

    /**
     * Unlike showCategories, this keeps the current fragment and only asks it to reload its
     * categories.
     */
    public void setCategories(List<Category> categories) {
        this.categories = categories;
        fragment.reloadCategories();
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    /**
     * Unlike the adjust-cost and analysis screens, an empty list gets no toast here.
     */
    public void showCategories(List<Category> categories) {
        this.categories = categories;
        fragment = new InventoryCheckFragment3();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout, fragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_simple_check);
        setTitle(R.string.inventoryCountTitle);
        presenter.loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        switch (item.getItemId()) {
            // Returns false after handling home either way, so the selection is reported as not
            // consumed.
            case android.R.id.home:
                if (!fragment.hasUnsavedData()) {
                    finish();
                } else {
                    ConfirmDialog uploadImageDialog = new ConfirmDialog(this);
                    uploadImageDialog.setMessage(R.string.exitWithData);
                    uploadImageDialog.setCallback(new ConfirmDialog.BarcodeDownloadCallback() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    });
                    uploadImageDialog.show();
                }
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
