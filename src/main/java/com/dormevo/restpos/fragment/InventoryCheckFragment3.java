/*
 * Counts stock by category on top of InventoryOperationFragment. Categories come from the hosting
 * InventorySimpleCheckActivity, and choosing one loads its items through the activity's
 * InventoryCheckPresenter. Tapping an item opens QtyCostDialog in COUNT mode, and its result is
 * entered as a pending line. Save hands all pending lines to the presenter in one call.
 */
package com.dormevo.restpos.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.os.Bundle;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.restpos.InventorySimpleCheckActivity;

import java.util.ArrayList;
import java.util.List;

import app.dialog.BaseDialog;
import x1.QtyCostDialog;
import z1.InventoryCheckPresenter;
import z1.InventoryPresenter;

/** Counting stock by category: the counted quantity per item becomes its quantity on hand. */
public class InventoryCheckFragment3 extends InventoryOperationFragment {

    private InventorySimpleCheckActivity activity;
    private InventoryCheckPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before super.onCreateView, because the base's reloadFilters calls filterNames and
        // onFilterSelected there, and both use these fields.
        activity = (InventorySimpleCheckActivity) requireActivity();
        presenter = (InventoryCheckPresenter) activity.getPresenter();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected List<String> filterNames() {
        List<String> names = new ArrayList<>();
        for (Category c : activity.getCategories()) {
            names.add(c.getName());
        }
        return names;
    }

    @Override
    protected void onFilterSelected(int position) {
        presenter.loadItems(activity.getCategories().get(position).getId());
    }

    /** A count of 0 is a count. */
    @Override
    protected boolean keeps(InventorySIOperationItem line) {
        // Overrides the base rule that drops lines with quantity 0, so an item counted as 0 stays
        // pending and is saved.
        return true;
    }

    @Override
    protected void onItemClicked(InventorySIOperationItem item) {
        QtyCostDialog dialog = new QtyCostDialog(activity, item, InventoryPresenter.COUNT);
        dialog.setOnResultListener((BaseDialog.OnResultListener<InventorySIOperationItem>) this::enter);
        dialog.show();
    }

    @Override
    protected void onSave(List<InventorySIOperationItem> lines) {
        presenter.save(lines);
    }

    public void reloadCategories() {
        // Does nothing before the view exists; afterwards it rebuilds the spinner and loads the
        // first category.
        reloadFilters();
    }
}
