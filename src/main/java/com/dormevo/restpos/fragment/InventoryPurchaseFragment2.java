/*
 * Receives stock from a vendor on top of InventoryOperationFragment. The presenter's categories
 * fill the filter, and choosing one loads its items through InventoryPurchasePresenter. Tapping an
 * item opens QtyCostDialog in PURCHASE mode, and its result becomes a pending line. The vendor
 * spinner is made visible and filled with the activity's vendors. Save sends the selected vendor's
 * id with all pending lines.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.restpos.InventorySimplePurchaseActivity;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.dialog.BaseDialog;
import x1.QtyCostDialog;
import z1.InventoryPresenter;
import z1.InventoryPurchasePresenter;

/** Receiving stock from a vendor: pick the vendor, enter quantity and cost per item, save. */
public class InventoryPurchaseFragment2 extends InventoryOperationFragment {

    private InventorySimplePurchaseActivity activity;
    private InventoryPurchasePresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before super.onCreateView, whose reloadFilters calls filterNames and
        // onFilterSelected, both of which read presenter.
        activity = (InventorySimplePurchaseActivity) requireActivity();
        presenter = activity.getPresenter();
        View view = super.onCreateView(inflater, container, savedInstanceState);
        vendorSpinner.setVisibility(View.VISIBLE);
        // ArrayAdapter shows each vendor through its toString; spinner positions match indexes in
        // activity.getVendors().
        vendorSpinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item,
                activity.getVendors()));
        return view;
    }

    @Override
    protected List<String> filterNames() {
        List<String> names = new ArrayList<>();
        for (Category c : presenter.getCategories()) {
            names.add(c.getName());
        }
        return names;
    }

    @Override
    protected void onFilterSelected(int position) {
        presenter.loadItems(presenter.getCategories().get(position).getId());
    }

    @Override
    protected void onItemClicked(InventorySIOperationItem item) {
        QtyCostDialog dialog = new QtyCostDialog(activity, item, InventoryPresenter.PURCHASE);
        dialog.setOnResultListener((BaseDialog.OnResultListener<InventorySIOperationItem>) this::enter);
        dialog.show();
    }

    @Override
    protected void onSave(List<InventorySIOperationItem> lines) {
        int vendorPosition = vendorSpinner.getSelectedItemPosition();
        // The position is -1 (no selection) when the spinner has no vendors; a toast is shown and
        // the pending lines stay for a later save.
        if (vendorPosition < 0) {
            Toast.makeText(activity, R.string.checkVendorsIsNull, Toast.LENGTH_LONG).show();
            return;
        }
        presenter.save(activity.getVendors().get(vendorPosition).getId(), lines);
    }

    public void reloadCategories() {
        // Rebuilds the category spinner after categories change; before the view exists it does
        // nothing.
        reloadFilters();
    }
}
