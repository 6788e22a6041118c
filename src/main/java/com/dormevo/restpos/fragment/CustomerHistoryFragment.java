/*
 * Shows one customer's orders as text rows. onViewCreated reads the customer id from the arguments
 * and asks the host CustomerDetailActivity's presenter to loadHistory. Results arrive through
 * setOrders and addOrder. Each keeps the orders and rebuilds rows in place. The adapter made in
 * onCreateView is bound to that rows list, so notifyDataSetChanged is enough to redraw.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.CustomerDetailActivity;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

/** The orders of one customer ("bundleCustomerId"): number, time, cashier, amount. */
public class CustomerHistoryFragment extends BaseFragment2 {

    private final List<Order> orders = new ArrayList<>();
    /**
     * The adapter holds this list, so it is refilled in place and never replaced.
     */
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.simple_list, container, false);
        ListView listView = root.findViewById(R.id.listView);
        emptyView = root.findViewById(R.id.emptyView);
        // The adapter must exist before onViewCreated starts the load that ends in refresh.
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws when the fragment has no arguments. A missing key reads as 0.
        long customerId = requireArguments().getLong("bundleCustomerId");
        ((CustomerDetailActivity) requireActivity()).getPresenter().loadHistory(customerId);
    }

    /**
     * The caller's orders are copied into this fragment's own list.
     */
    public void setOrders(List<Order> orders) {
        this.orders.clear();
        this.orders.addAll(orders);
        refresh();
    }

    public void addOrder(Order order) {
        orders.add(order);
        refresh();
    }

    /** Staff are known by the names the orders carry. */
    public void setUsers(List<User> users) {
        // Users are not kept; the rows already name the cashier carried on each order.
        refresh();
    }

    private void refresh() {
        rows.clear();
        for (Order o : orders) {
            // A row reads like "#12  time  name  amount". A null cashier name leaves that slot
            // empty.
            rows.add("#" + o.getId() + "  " + o.getOrderTime() + "  " + (o.getCashierName() == null ? "" : o.getCashierName())
                    + "  " + currencyFormat.format(o.getAmount()));
        }
        // The empty view shows only when there are no orders.
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }
}
