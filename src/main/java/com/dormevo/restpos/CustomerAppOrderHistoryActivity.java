/*
 * Lists customer-app orders that have already been answered. The OrderService presenter loads
 * them, and setOrders stores and redraws them. A tap opens a CustomerOrderDetailDialog on the
 * order at that row, using the stored list.
 */
package com.dormevo.restpos;

import android.os.Bundle;

import com.dormevo.pos.bean.Order;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import app.dialog.CustomerOrderDetailDialog;
import app.service.OrderService;
import y1.OrderListFragment2;

/** Customer-app orders already answered; a tap shows one, which can be deleted. */
public class CustomerAppOrderHistoryActivity extends BaseActivity2<CustomerAppOrderHistoryActivity, OrderService> {

    private List<Order> orders;

    @Override
    protected OrderService createPresenter() {
        return new OrderService(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_customer_app_order_list);
        setTitle(R.string.lbTitleCustomerAppOrderHistory);
        OrderListFragment2.bindList(this, position ->
                new CustomerOrderDetailDialog(this, orders.get(position), taxSettings, null, null).show());
        // Runs after bindList, so the tap handler is in place before any orders are shown.
        presenter.loadOrders();
    }

    /**
     * Exposes the presenter's OrderService to code that holds this screen.
     */
    public OrderService getOrderService() {
        return presenter;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
        OrderListFragment2.showOrders(findViewById(android.R.id.content), orders);
    }
}
