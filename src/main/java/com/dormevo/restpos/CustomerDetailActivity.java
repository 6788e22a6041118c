/*
 * Shows one customer in a detail fragment and, from the options menu, swaps in an order-history
 * fragment for that customer. A null customer extra means no customer is passed to the detail
 * fragment and the history item is hidden. The presenter loads data in onCreate and reports back
 * through the public setters. Those setters hand the data to whichever fragment field they target,
 * so history data needs showHistoryFragment to have run first. Menu visibility setters need
 * onCreateOptionsMenu to have stored the menu items. Home pops the history fragment off the back
 * stack before the activity itself is left.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.fragment.CustomerHistoryFragment;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import presenter.CustomerDetailPresenter;

public class CustomerDetailActivity extends BaseActivity<CustomerDetailActivity, CustomerDetailPresenter> {

    private com.dormevo.restpos.fragment.CustomerDetailFragment customerFragment;
    private CustomerHistoryFragment historyFragment;
    private Customer customer;
    private FragmentManager fragmentManager;
    private List<Customer> customers;
    /**
     * Set once history is opened, so a rebuilt options menu keeps the history item hidden while
     * the history fragment is showing.
     */
    private boolean historySelected = false;
    private MenuItem rewardMenuItem;
    private MenuItem storeValueMenuItem;

    /**
     * Not added to the back stack, so this is the bottom screen that Home and Back return to. The
     * customer is passed as the "bundleCustomer" argument only when one was supplied.
     */
    private void showCustomerFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        customerFragment = new com.dormevo.restpos.fragment.CustomerDetailFragment();
        if (customer != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("bundleCustomer", customer);
            customerFragment.setArguments(bundle);
        }
        ft.replace(R.id.contentFragment, customerFragment);
        ft.commit();
    }

    /**
     * Assumes a non-null customer, since its id is read here. That holds because the history menu
     * item is hidden when customer is null. Adding to the back stack lets the Home branch in
     * onOptionsItemSelected pop back to the detail fragment.
     */
    public void showHistoryFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        historyFragment = new CustomerHistoryFragment();
        ft.replace(R.id.contentFragment, historyFragment);
        Bundle bundle = new Bundle();
        bundle.putLong("bundleCustomerId", customer.getId());
        historyFragment.setArguments(bundle);
        ft.addToBackStack(null);
        ft.commit();
    }

    public void setMemberTypes(List<MemberType> memberTypes) {
        customerFragment.setMemberTypes(memberTypes);
    }

    @Override
    protected CustomerDetailPresenter createPresenter() {
        return new CustomerDetailPresenter(this);
    }

    public void setOrders(List<Order> orders) {
        historyFragment.setOrders(orders);
    }

    public void addOrder(Order order) {
        historyFragment.addOrder(order);
    }


    /**
     * The fragment gets its close callback before the activity finishes, so it runs while the
     * fragment is still attached.
     */
    public void closeCustomer() {
        customerFragment.onClose();
        finish();
    }

    public List<Customer> getCustomers() {
        return customers;
    }

    public void setCustomers(List<Customer> customers) {
        this.customers = customers;
    }

    /**
     * Uses the item saved in onCreateOptionsMenu, so it may only be called after the menu has been
     * created.
     */
    public void setRewardVisible(boolean bol) {
        rewardMenuItem.setVisible(bol);
    }

    public void setStoreValueVisible(boolean bol) {
        storeValueMenuItem.setVisible(bol);
    }

    public void setUsers(List<User> users) {
        historyFragment.setUsers(users);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.prefCustomerTitle);
        setContentView(R.layout.activity_fragment);
        fragmentManager = getSupportFragmentManager();
        // Null when the intent carries no customer. That case decides both the fragment arguments
        // and whether the history item is shown.
        customer = getIntent().getParcelableExtra("bundleCustomer");
        presenter.loadData();
        showCustomerFragment();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cuetomer_detail, menu);
        MenuItem menuHistory = menu.findItem(R.id.menu_history);
        rewardMenuItem = menu.findItem(R.id.menu_reward);
        storeValueMenuItem = menu.findItem(R.id.menu_store_value);
        // Reward and store-value items start hidden; the presenter reveals them later through
        // setRewardVisible and setStoreValueVisible.
        setRewardVisible(false);
        setStoreValueVisible(false);
        if (customer == null) {
            menuHistory.setVisible(false);
        } else {
            menuHistory.setVisible(true);
        }
        // If the feature check fails, the history item is removed from the menu outright, whatever
        // the customer or selection state.
        if (!featureChecker.isAllowed(1012, 1)) {
            menu.removeItem(R.id.menu_history);
        }
        if (historySelected) {
            menuHistory.setVisible(false);
        }
        menu.removeItem(R.id.menu_redeemGift);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int i = item.getItemId();
        if (i == R.id.menu_history) {
            historySelected = true;
            item.setVisible(false);
            showHistoryFragment();

        } else if (i == R.id.menu_reward) {
            customerFragment.showReward();

        } else if (i == R.id.menu_store_value) {
            customerFragment.showStoreValue(getString(R.string.storeValue_recharge));

        } else if (i == android.R.id.home) {
            // With history on the back stack, Home pops back to the detail fragment and consumes
            // the event. With an empty stack it falls through to the base class.
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
