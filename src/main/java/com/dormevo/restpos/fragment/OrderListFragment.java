/*
 * Shows the orders passed in the fragment's arguments as one text row each, and reports a tapped
 * order to the host activity. Rows are built in the order of the list, so a row's position is also
 * the index of its order in orders.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.OpOrderUnpaidActivity;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The orders given in the arguments ("bundleOrder"): invoice number, customer, total; a tap
 * shows the order's detail.
 */
public class OrderListFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_list, container, false);
        ListView list = view.findViewById(R.id.listView);
        // The arguments must be set and must hold this list; otherwise the loop below throws a
        // NullPointerException.
        final List<Order> orders = getArguments().getParcelableArrayList("bundleOrder");
        List<String> rows = new ArrayList<>();
        for (Order order : orders) {
            StringBuilder row = new StringBuilder("#").append(order.getInvoiceNum());
            // A missing or empty customer name is left out, so such a row reads "#", the invoice
            // number, two spaces and the formatted amount.
            if (order.getCustomerName() != null && !order.getCustomerName().isEmpty()) {
                row.append("  ").append(order.getCustomerName());
            }
            // The amount is formatted with the base class's currencyFormat, so it follows the
            // shop's currency settings.
            row.append("  ").append(currencyFormat.format(order.getAmount()));
            rows.add(row.toString());
        }
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
        // The host must be an OpOrderUnpaidActivity, or the cast fails when a row is tapped.
        list.setOnItemClickListener((parent, v, position, id) ->
                ((OpOrderUnpaidActivity) requireActivity()).onOrderSelected(orders.get(position)));
        return view;
    }
}
