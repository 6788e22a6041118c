package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.util.number.QuantityFormatter;

/**
 * Base of the simple stock operation fragments: a filter (a category or a location), the items it
 * gives with their quantity on hand, the lines entered so far (kept across filter changes), their
 * total, and Save.
 */
public abstract class InventoryOperationFragment extends BaseFragment2 {

    protected Spinner vendorSpinner;
    protected Spinner filterSpinner;
    protected TextView totalView;
    private ArrayAdapter<String> itemAdapter;
    protected List<InventorySIOperationItem> items = new ArrayList<>();
    /** Entered lines by item id. */
    protected final Map<Long, InventorySIOperationItem> pending = new LinkedHashMap<>();

    /** Names for the filter spinner. */
    protected abstract List<String> filterNames();

    /** The filter at this position was chosen: load its items. */
    protected abstract void onFilterSelected(int position);

    /** A tap on an item row. */
    protected abstract void onItemClicked(InventorySIOperationItem item);

    /** Save was pressed with the entered lines. */
    protected abstract void onSave(List<InventorySIOperationItem> lines);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inventory_operation, container, false);
        vendorSpinner = view.findViewById(R.id.spVendor);
        filterSpinner = view.findViewById(R.id.spFilter);
        totalView = view.findViewById(R.id.tvTotal);
        ListView listView = view.findViewById(R.id.lvItems);
        itemAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        listView.setAdapter(itemAdapter);
        listView.setOnItemClickListener((parent, v, position, id) -> onItemClicked(items.get(position)));
        view.findViewById(R.id.btnSave).setOnClickListener(v -> {
            if (!pending.isEmpty()) {
                onSave(new ArrayList<>(pending.values()));
            }
        });
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                onFilterSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        reloadFilters();
        return view;
    }

    /** Fills the filter spinner again (once the view exists) and loads the first filter's items. */
    public void reloadFilters() {
        if (filterSpinner != null) {
            List<String> names = filterNames();
            filterSpinner.setAdapter(new ArrayAdapter<>(filterSpinner.getContext(),
                    android.R.layout.simple_spinner_dropdown_item, names));
            if (!names.isEmpty()) {
                onFilterSelected(0);
            }
        }
    }

    /** The items of the chosen filter, showing any quantity already entered. */
    public void setItems(List<InventorySIOperationItem> list) {
        items = new ArrayList<>();
        for (InventorySIOperationItem item : list) {
            InventorySIOperationItem entered = pending.get(item.getItem().getId());
            items.add(entered != null ? entered : item);
        }
        showItems();
    }

    /** Whether an entered line is kept: by default one with a quantity. */
    protected boolean keeps(InventorySIOperationItem line) {
        return line.getQty() != 0;
    }

    /** Keeps an entered line (or drops it, see keeps) and shows the rows again. */
    protected void enter(InventorySIOperationItem line) {
        if (!keeps(line)) {
            pending.remove(line.getItem().getId());
        } else {
            pending.put(line.getItem().getId(), line);
        }
        showItems();
    }

    protected void showItems() {
        if (itemAdapter == null) {
            return;
        }
        itemAdapter.clear();
        for (InventorySIOperationItem item : items) {
            String row = item.getItem().getName() + "   " + getString(R.string.inventoryStockQty) + " "
                    + QuantityFormatter.format(item.getItem().getQty());
            if (pending.containsKey(item.getItem().getId())) {
                row += "   -> " + QuantityFormatter.format(item.getQty());
            }
            itemAdapter.add(row);
        }
        double total = 0;
        for (InventorySIOperationItem line : pending.values()) {
            total += line.getAmount();
        }
        totalView.setText(getString(R.string.inventoryTotalItemAmount) + " " + currencyFormat.format(total));
    }

    /** After a save: the entered lines are gone and the items are loaded again. */
    public void refresh() {
        pending.clear();
        if (filterSpinner != null && filterSpinner.getAdapter() != null && filterSpinner.getCount() > 0) {
            onFilterSelected(filterSpinner.getSelectedItemPosition());
        }
    }

    public boolean hasUnsavedData() {
        return !pending.isEmpty();
    }
}
