/*
 * Shows orders as one text row each. The orders come from the "bundleOrderList" argument on first
 * view creation, or are pushed in later through showOrders. orders holds the data and rows is
 * rebuilt from it by refresh; the adapter is bound straight to rows. setOrders alone changes the
 * data without redrawing, so showOrders is the call that also updates the list. Subclasses can
 * pick the row layout through rowLayout and reach the hosting DeliveryManageActivity through host.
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
import com.dormevo.restpos.DeliveryManageActivity;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

/** Base of the three delivery tabs: the orders ("bundleOrderList") as rows. */
public class DeliveryOrdersFragment extends BaseFragment2 {

    /**
     * Only ever cleared and refilled in place, so subclasses that hold this reference always see
     * the current contents.
     */
    protected final List<Order> orders = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    protected ListView listView;
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.simple_list, container, false);
        listView = root.findViewById(R.id.listView);
        emptyView = root.findViewById(R.id.emptyView);
        adapter = new ArrayAdapter<>(inflater.getContext(), rowLayout(), rows);
        listView.setAdapter(adapter);
        // The isEmpty check keeps orders set through setOrders before the view was built from
        // being overwritten by the original arguments.
        if (getArguments() != null && orders.isEmpty()) {
            List<Order> list = getArguments().getParcelableArrayList("bundleOrderList");
            if (list != null) {
                orders.addAll(list);
            }
        }
        refresh();
        return root;
    }

    protected int rowLayout() {
        return android.R.layout.simple_list_item_1;
    }

    /**
     * requireActivity throws when the fragment is not attached, and the cast fails if the host is
     * not a DeliveryManageActivity.
     */
    protected DeliveryManageActivity host() {
        return (DeliveryManageActivity) requireActivity();
    }

    public void setOrders(List<Order> orders) {
        // Passing this fragment's own list is a no-op, because clearing it first would lose every
        // entry; the copy reads the source in full before the target is emptied.
        if (orders != this.orders) {
            List<Order> copy = new ArrayList<>(orders);
            this.orders.clear();
            this.orders.addAll(copy);
        }
    }

    public void showOrders(List<Order> orders) {
        setOrders(orders);
        refresh();
    }

    /** Invoice, customer, amount, delivery man. */
    public void refresh() {
        // Before onCreateView there is no adapter, so the data waits in orders until onCreateView
        // calls refresh.
        if (adapter == null) {
            return;
        }
        rows.clear();
        for (Order o : orders) {
            // A missing customer or delivery man adds nothing; e.g. invoice 12 with neither gives
            // "#12" plus spaces and the formatted amount.
            rows.add("#" + o.getInvoiceNum() + "  " + (o.getCustomerName() == null ? "" : o.getCustomerName())
                    + "  " + currencyFormat.format(o.getAmount())
                    + (o.getDeliveryMan() == null ? "" : "  " + o.getDeliveryMan()));
        }
        // Drops any checked position, which could point at a different order once the rows change.
        listView.clearChoices();
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }
}
