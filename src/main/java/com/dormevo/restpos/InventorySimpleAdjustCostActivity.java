/*
 * Hosts the adjust-cost screen. onCreate sets the layout and title and asks the presenter to load
 * data. showCategories installs a fresh AdjustCostFragment in the frame layout and keeps the
 * category list. setCategories and loadData both forward to that fragment, so they depend on
 * showCategories having run first. The category and field lists are held here for the getters. The
 * home button checks the fragment for unsaved data and, if there is any, asks for confirmation
 * before finishing.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import dialog.ConfirmDialog;

import y1.AdjustCostFragment;

import z1.InventoryAdjustCostPresenter;

public class InventorySimpleAdjustCostActivity extends BaseActivity<InventorySimpleAdjustCostActivity, InventoryAdjustCostPresenter> {

    /**
     * Created only by showCategories, so it is null until then; each showCategories call replaces
     * it with a new instance.
     */
    private AdjustCostFragment fragment;

    private List<Field> fields;
    private List<Category> categories;

    @Override
    protected InventoryAdjustCostPresenter createPresenter() {
        return new InventoryAdjustCostPresenter(this);
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List<Field> getFields() {
        return fields;
    }

    public void loadData() {
        fragment.load();
    }

    /**
     * Replaces the stored list and asks the existing fragment to refresh, unlike showCategories,
     * which builds a new fragment.
     */
    public void setCategories(List<Category> categories) {
        this.categories = categories;
        fragment.refresh();
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    /**
     * An empty list still installs the fragment and then also shows a long toast with the
     * empty-category message.
     */
    public void showCategories(List<Category> categories) {
        this.categories = categories;
        fragment = new AdjustCostFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout, fragment).commit();
        if (categories.size() == 0) {
            Toast.makeText(this, R.string.msgEmptyCategory, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_simple_adjust_cost);
        setTitle(R.string.inventoryAdjustCostTitle);
        presenter.loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        switch (item.getItemId()) {
            // Both branches return false, so the home item is reported as not consumed even though
            // it was handled here; finish runs at once only when the fragment has nothing unsaved.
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
