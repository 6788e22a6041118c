/*
 * Lists customer-app orders that wait for an answer. onCreate binds the list's tap handler and
 * then asks the OrderActionListener to load the orders. setOrders stores the list that taps index
 * into and redraws it. A tap opens a CustomerOrderDialog on the order at that position.
 */
package com.dormevo.restpos;

import android.os.Bundle;

import com.dormevo.pos.bean.Order;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import action.OrderActionListener;
import app.dialog.CustomerOrderDialog;
import y1.OrderListFragment2;

/** Orders placed in the customer app that wait for an answer; a tap shows one to accept or refuse. */
public class CustomerAppOrderActivity extends BaseActivity2<CustomerAppOrderActivity, OrderActionListener> {

    private List<Order> orders;

    @Override
    protected OrderActionListener createActionListener() {
        return new OrderActionListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_customer_app_order_list);
        setTitle(R.string.lbTitleCustomerAppOrder);
        // Taps read the orders field, so they depend on setOrders having stored a list first.
        OrderListFragment2.bindList(this, position ->
                new CustomerOrderDialog(this, orders.get(position), taxSettings, null, null).show());
        actionListener.loadOrders();
    }

    public void setOrders(List<Order> orders) {
        // Kept so the tap handler can map a row position back to its Order.
        this.orders = orders;
        OrderListFragment2.showOrders(findViewById(android.R.id.content), orders);
    }
}
