/*
 * Hosts the return screen. onCreate sets the layout and title and asks the presenter to load data.
 * showVendors stores the vendors and installs a new InventoryReturnFragment2. refresh, setItems
 * and reload forward to that fragment, so they need showVendors to have run. The home button
 * finishes at once unless the fragment has unsaved data, in which case a confirm dialog must be
 * accepted.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.restpos.fragment.InventoryReturnFragment2;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import dialog.ConfirmDialog;

import z1.InventoryReturnPresenter;

public class InventorySimpleReturnActivity extends BaseActivity<InventorySimpleReturnActivity, InventoryReturnPresenter> {

    private List<InventoryVendor> vendors;
    /**
     * Null until showVendors runs; each showVendors call replaces it with a new instance.
     */
    private InventoryReturnFragment2 fragment;

    @Override
    protected InventoryReturnPresenter createPresenter() {
        return new InventoryReturnPresenter(this);
    }


    public List<InventoryVendor> getVendors() {
        return vendors;
    }

    public void refresh() {
        fragment.refresh();
    }

    public void setItems(List<InventorySIOperationItem> items) {
        fragment.setItems(items);
    }


    /**
     * Forwards to the fragment's reload and, unlike showVendors, keeps the current fragment and
     * vendor list.
     */
    public void reload() {
        fragment.reload();
    }


    public void showVendors(List<InventoryVendor> vendors) {
        this.vendors = vendors;
        fragment = new InventoryReturnFragment2();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Tagged with the class simple name and committed allowing state loss, so the swap also
        // goes through after the activity state is saved.
        fragmentTransaction.replace(R.id.frameLayout, fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_simple_return);
        setTitle(R.string.inventoryReturnTitle);
        presenter.loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Returns false in both branches after handling home.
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
