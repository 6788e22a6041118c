/*
 * Opens the customer order-taking screen, with its action bar hidden, from an order, a customer,
 * an ordered flag and an order type passed as intent extras. Saved instance state, when present,
 * replaces the order and customer so they survive re-creation. The flag and order type are re-read
 * from the intent each time. The left pane gets a CustomerOrderFragment, which can read the order
 * through getOrder.
 */
package com.dormevo.restpos;

import manager.OrderManager;
import manager.PaymentManager;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.fragment.CustomerOrderFragment;
import com.dormevo.retail.pos.st.R;

import presenter.CustomerTakeOrderPresenter;

/**
 * 客户 选择订单的界面
 */
public class CustomerTakeOrderActivity extends BaseActivity<CustomerTakeOrderActivity, CustomerTakeOrderPresenter> {

    private Order order;
    private boolean ordered;
    private int orderType;
    private Customer customer;
    private FragmentManager fragmentManager;
    private OrderManager orderPresenter;
    private PaymentManager payPresenter;

    private void showLeftFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();

        CustomerOrderFragment customerFragment = new CustomerOrderFragment();
        ft.replace(R.id.leftFragment, customerFragment);
        ft.commit();
    }

    @Override
    protected CustomerTakeOrderPresenter createPresenter() {
        return new CustomerTakeOrderPresenter(this);
    }

    public Order getOrder() {
        return order;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        setContentView(R.layout.activity_fragment_customer_take_order);
        fragmentManager = getSupportFragmentManager();
        //get information from previous page
        Bundle bundle = getIntent().getExtras();
        order = bundle.getParcelable("bundleOrder");
        ordered = bundle.getBoolean("bundleOrdered");
        customer = bundle.getParcelable("bundleCustomer");
        // Order type defaults to 0 when the extra is absent.
        orderType = bundle.getInt("bundleOrderType", 0);

        orderPresenter = new OrderManager(this);
        payPresenter = new PaymentManager(this);

        // Saved state wins over the intent for order and customer, because those are the only
        // values written in onSaveInstanceState.
        if (savedInstanceState != null) {
            order = savedInstanceState.getParcelable("bundleOrder");
            customer = savedInstanceState.getParcelable("bundleCustomer");
        }

        // finish() does not end onCreate, so the fragment below is still shown before the activity
        // closes.
        if (order == null) {
            finish();
        }

        showLeftFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("bundleOrder", order);
        outState.putParcelable("bundleCustomer", customer);
    }
}
