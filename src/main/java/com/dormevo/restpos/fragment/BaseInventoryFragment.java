package com.dormevo.restpos.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.restpos.IaOpItemActivity;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.service.InventorySyncService;
import z1.InventoryOperationPresenter;

/**
 * Base of the operation fragments of IaOpItemActivity (count, return): the lines being entered,
 * the save button and remark, and reloading after a save.
 */
public class BaseInventoryFragment extends BaseFragment {

    protected IaOpItemActivity activity;
    /** The host, as a Context (BaseFragment2's context holds the resources). */
    protected Context context;
    protected InventoryOperationPresenter presenter;
    /** The presenter, under the name the return screen gives it. */
    protected InventoryOperationPresenter returnService;
    protected InventorySyncService inventoryService;
    protected InventorySyncService syncConfig;
    protected InventorySyncService inventorySetting;
    protected List<InventoryOperationItem> items = new ArrayList<>();
    protected RecyclerView recyclerView;
    protected Button saveButton;
    protected EditText remarkEdit;
    protected TextView emptyView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        activity = (IaOpItemActivity) context;
        presenter = returnService = activity.getPresenter();
        inventoryService = syncConfig = inventorySetting = new InventorySyncService(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public boolean canSave() {
        return true;
    }

    /** After a save: the host reloads the stock and the screen starts again from it. */
    protected void refreshView() {
        activity.reloadData();
        getParentFragmentManager().beginTransaction().detach(this).commitNow();
        getParentFragmentManager().beginTransaction().attach(this).commitNow();
    }

    /** After a save that empties the lines. */
    protected void reloadItems() {
        items.clear();
        refreshView();
    }

    /** Some lines, each with a quantity more than 0. */
    protected boolean isFormValid() {
        if (items.isEmpty()) {
            Toast.makeText(activity, R.string.lbNothingChange, Toast.LENGTH_LONG).show();
            return false;
        }
        for (InventoryOperationItem item : items) {
            if (item.getQuantity() <= 0) {
                Toast.makeText(activity, activity.getString(R.string.msgQtyMissing, item.getItemName()), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    protected static Map<Long, InventoryOperationItem> indexItemsById(List<InventoryOperationItem> list) {
        Map<Long, InventoryOperationItem> map = new HashMap<>();
        for (InventoryOperationItem item : list) {
            map.put(item.getItemId(), item);
        }
        return map;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
