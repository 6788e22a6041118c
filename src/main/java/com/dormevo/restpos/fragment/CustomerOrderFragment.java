/*
 * Lets the customer build their own order. onCreateView loads the items through a
 * CustomerTakeOrderPresenter and lists their names. Each tap adds the item through an OrderManager
 * tied to the host, then redraws the lines from the host order's ordering items. Send acts only
 * when that list is not empty: it sends the order, sets RESULT_OK and finishes the host.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.CustomerTakeOrderActivity;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import manager.OrderManager;
import presenter.CustomerTakeOrderPresenter;

/** The customer's side of the order: tap items to add them, Send saves the order. */
public class CustomerOrderFragment extends Fragment {

    private TextView linesView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_order, container, false);
        CustomerTakeOrderActivity host = (CustomerTakeOrderActivity) requireActivity();
        // One manager is created per view and captured by both listeners.
        OrderManager orders = new OrderManager(host);
        List<Item> items = new CustomerTakeOrderPresenter(host).loadItems();
        ListView list = view.findViewById(R.id.customerItemList);
        // Names are in the same order as items, so a tapped position picks the matching item.
        List<String> names = new java.util.ArrayList<>();
        for (Item item : items) {
            names.add(item.getName());
        }
        list.setAdapter(new ArrayAdapter<>(host, android.R.layout.simple_list_item_1, names));
        linesView = view.findViewById(R.id.customerOrderLines);
        list.setOnItemClickListener((parent, v, position, id) -> {
            orders.addItem(items.get(position));
            showLines(host);
        });
        view.findViewById(R.id.customerOrderSend).setOnClickListener(v -> {
            // With nothing ordered, Send does nothing and the screen stays open.
            if (!host.getOrder().getOrderingItems().isEmpty()) {
                orders.sendOrder();
                // The result is set before finish so that the caller receives RESULT_OK.
                host.setResult(android.app.Activity.RESULT_OK);
                host.finish();
            }
        });
        // Shows any lines already in the host's order as soon as the view is built.
        showLines(host);
        return view;
    }

    private void showLines(CustomerTakeOrderActivity host) {
        StringBuilder text = new StringBuilder();
        for (OrderItem line : host.getOrder().getOrderingItems()) {
            // Each line reads like "Tea x2".
            text.append(line.getItemName()).append(" x").append(line.getQty()).append('\n');
        }
        linesView.setText(text);
    }
}
