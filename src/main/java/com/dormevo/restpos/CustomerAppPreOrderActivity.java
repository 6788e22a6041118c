package com.dormevo.restpos;

import android.widget.Toast;

import com.dormevo.retail.pos.st.R;

import presenter.OrderHandler;

/** The online pre-orders screen with the detail's actions: send and delete. */
public class CustomerAppPreOrderActivity extends PreOrderActivity {

    private OrderHandler orderHandler;

    public OrderHandler getOrderHandler() {
        if (orderHandler == null) {
            orderHandler = new OrderHandler(this);
        }
        return orderHandler;
    }

    /** The sent pre-order is an open order now: it leaves the list. */
    public void submitOrder() {
        Toast.makeText(this, R.string.msgOrderSent, Toast.LENGTH_LONG).show();
        reloadOrders();
    }
}
