/*
 * Lists saved stock operations and shows the lines of a tapped one in a dialog with a print
 * button. The presenter from InventorySimpleRecordActivity loads data in onCreate, and
 * updateOperations replaces the list and redraws it. A row tap stores the operation in selected
 * and asks the presenter for its lines; updateItems then shows them. Each row names a vendor by
 * matching the operation's vendor id against the activity's vendors.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.restpos.InventorySimpleRecordActivity;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.util.number.QuantityFormatter;
import z1.InventoryRecordPresenter;

/** The saved stock operations; tap one to see its lines and print it. */
public class InventoryRecordFragment extends BaseFragment2 {

    private InventorySimpleRecordActivity activity;
    private InventoryRecordPresenter presenter;
    private ArrayAdapter<String> adapter;
    /**
     * Replaced, not copied, by updateOperations; row positions index straight into it.
     */
    private List<InventorySIOP> operations = new ArrayList<>();
    private InventorySIOP selected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (InventorySimpleRecordActivity) requireActivity();
        activity.setTitle(R.string.inventoryRecord);
        presenter = activity.getPresenter();
        presenter.loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.simple_list, container, false);
        // The empty view is always hidden here, so an empty list shows nothing at all.
        view.findViewById(R.id.emptyView).setVisibility(View.GONE);
        ListView listView = view.findViewById(R.id.listView);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, v, position, id) -> {
            selected = operations.get(position);
            // selected is kept so that updateItems can tie the lines it receives to this
            // operation.
            presenter.loadLines(selected);
        });
        // Draws any operations that arrived before the view existed.
        refresh();
        return view;
    }

    public void updateOperations(List<InventorySIOP> ops) {
        operations = ops;
        refresh();
    }

    /** Rows: date, kind, vendor (for purchases and returns), amount. */
    public void refresh() {
        // Nothing is drawn until the adapter exists and the activity has its vendors; a later
        // updateOperations draws again.
        if (adapter == null || activity.getVendors() == null) {
            return;
        }
        String[] kinds = getResources().getStringArray(R.array.inventoryOperationTypes);
        adapter.clear();
        for (InventorySIOP op : operations) {
            // getType is 1-based: type 1 takes the first entry of the inventoryOperationTypes
            // array.
            String row = op.getOpDate() + "  " + kinds[op.getType() - 1];
            for (InventoryVendor v : activity.getVendors()) {
                // An operation whose vendor id matches no vendor gets no vendor name in its row.
                if (v.getId() == op.getVendorId()) {
                    row += "  " + v.getCompanyName();
                }
            }
            adapter.add(row + "  " + currencyFormat.format(op.getAmount()));
        }
    }

    /** The chosen operation's lines, with Print. */
    public void updateItems(List<InventorySIOperationItem> items) {
        StringBuilder text = new StringBuilder();
        for (InventorySIOperationItem line : items) {
            text.append(line.getItem().getName()).append("  ").append(QuantityFormatter.format(line.getQty()))
                    .append("  ").append(currencyFormat.format(line.getAmount())).append('\n');
        }
        // Copied to a local so the print button prints the operation these lines were loaded for,
        // even if selected changes while the dialog is open.
        InventorySIOP op = selected;
        new AlertDialog.Builder(activity)
                .setTitle(R.string.inventoryRecord)
                .setMessage(text.toString())
                .setPositiveButton(R.string.inventoryPrint, (d, w) -> presenter.print(op, items))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
