/*
 * Hosts the adjust-quantity screen. onCreate creates an InventoryAdjustQtyFragment and puts it in
 * the frame layout. The remaining public methods pass save and reload requests, items and fields
 * straight to that fragment. onCreate makes no presenter call of its own. The home button finishes
 * at once unless the fragment reports unsaved data, in which case a confirm dialog must be
 * accepted first.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.restpos.fragment.InventoryAdjustQtyFragment;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import dialog.ConfirmDialog;

import z1.InventoryAdjustQtyPresenter;

public class InventorySimpleAdjustQtyActivity
        extends BaseActivity<InventorySimpleAdjustQtyActivity, InventoryAdjustQtyPresenter> {

    /**
     * Set in onCreate; the forwarding methods use it without null checks, so they must be called
     * after onCreate.
     */
    private InventoryAdjustQtyFragment fragment;

    @Override
    protected InventoryAdjustQtyPresenter createPresenter() {
        return new InventoryAdjustQtyPresenter(this);
    }

    public void save() {
        fragment.save();
    }

    public void setItems(List<InventorySIOperationItem> items) {
        fragment.setItems(items);
    }

    public void reload() {
        fragment.reload();
    }

    public void setFields(List<Field> fields) {
        fragment.setFields(fields);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_simple_adjust_qty);
        setTitle(R.string.inventoryAdjustTitle);
        fragment = new InventoryAdjustQtyFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // commit() only schedules the transaction, so the fragment object exists right away but is
        // attached to the frame later; setters that arrive before that reach a fragment that is
        // not yet attached.
        fragmentTransaction.replace(R.id.frameLayout, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // The null check lets the home button finish directly when no fragment exists.
                if (fragment != null && fragment.hasUnsavedData()) {
                    ConfirmDialog uploadImageDialog = new ConfirmDialog(this);
                    uploadImageDialog.setMessage(R.string.exitWithData);
                    uploadImageDialog.setCallback(new ConfirmDialog.BarcodeDownloadCallback() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    });
                    uploadImageDialog.show();
                } else {
                    finish();
                }
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
