/*
 * Draws the tables of one group as a four-column grid of buttons inside a scroll view and turns a
 * tap into an order to take. The table and open-order data come through setTableData, which
 * setTable, setTableSummary and setOrderSummary also call, and they may arrive before or after
 * onCreateView. Whichever of the two comes second calls showTables, so drawing waits until both
 * the grid and the data exist. Each tap goes to openTable, which hands an existing or newly built
 * order to OrderActions together with the activity given through setListener.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.bean.TableGroup;
import com.dormevo.restpos.OpOrderTableActivity;

import java.util.List;
import java.util.Map;

import app.db.seed.OrderActions;
import app.dialog.BaseDialog;

/**
 * The tables of one group (argument "bundleTableGroup"). A free table opens a new dine-in order on
 * it; a taken one opens its open order.
 */
public class TableGroupFragment extends Fragment {

    /**
     * Activity passed to OrderActions when a table is opened; it stays null until setListener is
     * called.
     */
    private OpOrderTableActivity listener;
    private GridLayout grid;
    private Map<String, Object> data;

    public void setListener(OpOrderTableActivity listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(requireContext());
        grid = new GridLayout(requireContext());
        grid.setColumnCount(4);
        scroll.addView(grid);
        if (data != null) {
            showTables();
        }
        return scroll;
    }

    /** data: "tables" (all tables, status 1 taken) and "orders" (the open order of each taken table id). */
    public void setTableData(Map<String, Object> data, Table selectedTable) {
        this.data = data;
        if (grid != null) {
            showTables();
        }
    }

    public void setTable(Table table) {
        if (data != null) {
            setTableData(data, table);
        }
    }

    public void setTableSummary(Map<String, Object> data) {
        setTableData(data, null);
    }

    public void setOrderSummary(Map<String, Object> data) {
        setTableData(data, null);
    }

    @SuppressWarnings("unchecked")
    private void showTables() {
        grid.removeAllViews();
        // The group comes from the fragment arguments, so the fragment must be created with
        // "bundleTableGroup" set; only tables whose group id matches it get a button.
        TableGroup group = requireArguments().getParcelable("bundleTableGroup");
        Map<Long, Order> orders = (Map<Long, Order>) data.get("orders");
        for (Table table : (List<Table>) data.get("tables")) {
            if (table.getGroupId() != group.getId()) {
                continue;
            }
            // The open-order map is keyed by long table id, so the id is widened before the
            // lookup; a table with no entry shows only its name.
            Order open = orders.get((long) table.getId());
            Button button = new Button(requireContext());
            button.setText(open == null ? table.getName()
                    : table.getName() + "\n" + BaseDialog.moneyFormat().format(open.getAmount()));
            // The lambda keeps the table and order seen at drawing time; new data rebuilds every
            // button through the removeAllViews at the start of this method.
            button.setOnClickListener(v -> openTable(table, open));
            grid.addView(button);
        }
    }

    private void openTable(Table table, Order open) {
        if (open != null) {
            OrderActions.startOrderTake(listener, open, true);
            return;
        }
        // A free table gets a fresh dine-in order (type 0) for one person, tied to the table by id
        // and name; a taken table reopens its order with the flag true instead.
        Order order = new Order();
        order.setOrderType(0);
        order.setTableId(table.getId());
        order.setTableName(table.getName());
        order.setPersonNum(1);
        OrderActions.startOrderTake(listener, order, false);
    }
}
