/*
 * Builds a delivery report for the date range in two text fields, both filled with the current
 * date at first. A search runs when the view is created and on each search-button click, passing
 * the two dates to the DeliveryReportActivity's presenter. setOrders takes an order list and
 * groups it by delivery man into rows with count and amount, then adds a total row.
 * getReportOrders and getReportTotals expose the last list and the totals map, whose last entry is
 * keyed by the localized total label.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.DeliveryReportActivity;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.core.MoneyMath;
import util.DateUtil;

/**
 * The delivery report of a date range (default today): per delivery man the orders and their
 * amount, then the total.
 */
public class DeliveryReportFragment extends BaseFragment2 {

    private final List<Order> orders = new ArrayList<>();
    /**
     * Insertion-ordered, so rows and getReportTotals list delivery men in the order they first
     * appear, with the total put in last.
     */
    private final Map<String, Double> totals = new LinkedHashMap<>();
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText startView, endView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_delivery_report, container, false);
        startView = root.findViewById(R.id.etStartDate);
        endView = root.findViewById(R.id.etEndDate);
        startView.setText(DateUtil.getCurrentDate());
        endView.setText(DateUtil.getCurrentDate());
        // The fragment is the listener itself; onClick picks out the search button by id.
        root.findViewById(R.id.btnSearch).setOnClickListener(this);
        ListView list = root.findViewById(R.id.listView);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the date fields already hold text when getStartDate and
        // getEndDate read them.
        search();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnSearch) {
            search();
        }
    }

    private void search() {
        ((DeliveryReportActivity) requireActivity()).getPresenter().load(getStartDate(), getEndDate());
    }

    public void setUsers(List<User> users) {
    }

    public void setOrders(List<Order> orders) {
        this.orders.clear();
        this.orders.addAll(orders);
        totals.clear();
        Map<String, Integer> counts = new LinkedHashMap<>();
        double total = 0;
        for (Order o : orders) {
            // Orders with no delivery man are grouped together under the empty-string key.
            String man = o.getDeliveryMan() == null ? "" : o.getDeliveryMan();
            // Each man's sum starts from 0 the first time he appears; e.g. amounts 10.5 and 4.25
            // for the same man give 14.75 with a count of 2.
            totals.put(man, MoneyMath.add2(totals.containsKey(man) ? totals.get(man) : 0, o.getAmount()));
            counts.put(man, counts.containsKey(man) ? counts.get(man) + 1 : 1);
            total = MoneyMath.add2(total, o.getAmount());
        }
        rows.clear();
        for (Map.Entry<String, Double> e : totals.entrySet()) {
            // counts.get always has a value here, because the loop above fills counts and totals
            // with the same keys.
            rows.add(e.getKey() + "  " + counts.get(e.getKey()) + "  " + currencyFormat.format(e.getValue()));
        }
        // Put in after the per-man rows are built, so the loop above does not turn it into a
        // second row.
        totals.put(getString(R.string.lbTotal), total);
        // Counts every order; with no orders this still shows a total row of 0 orders and 0
        // amount.
        rows.add(getString(R.string.lbTotal) + "  " + orders.size() + "  " + currencyFormat.format(total));
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the fragment's own list, which the next setOrders clears and refills.
     */
    public List<Order> getReportOrders() {
        return orders;
    }

    /** Amount per delivery man, then the total. */
    public Map<String, Double> getReportTotals() {
        return totals;
    }

    public String getStartDate() {
        // Trimmed text as typed; no date format is checked here.
        return startView.getText().toString().trim();
    }

    public String getEndDate() {
        return endView.getText().toString().trim();
    }
}
