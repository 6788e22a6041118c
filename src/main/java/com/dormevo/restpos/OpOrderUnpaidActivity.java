/*
 * Shows unpaid orders as a list that tabs narrow by order type and that an invoice-number search
 * narrows further. On wide layouts the detail sits beside the list; otherwise it is stacked over
 * the list. Each tab change, resume or reload asks the presenter for orders with selectType.
 * onOrdersLoaded filters the loaded orders by role permission and, on the My Order tab, by owner,
 * then showResult swaps in a fresh list fragment. In two-pane mode showResult also keeps or picks
 * selectedOrder and asks for its detail, which showOrderDetail places.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.db.seed.OrderPrinter;
import app.presenter.OpOrderUnpaidPresenter;
import app.ui.UnpaidOrderDetailFragment;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.fragment.OrderListFragment;
import com.dormevo.retail.pos.st.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OpOrderUnpaidActivity extends BaseActivity<OpOrderUnpaidActivity, OpOrderUnpaidPresenter> {

    private FragmentManager fragmentManager;
    public TabLayout tabLayout;
    private UnpaidOrderDetailFragment orderDetailFragment;
    private OrderListFragment orderListFragment;
    /**
     * True when the layout holds a visible right-hand frame; set once in onCreate, it decides
     * whether details replace the list or sit beside it.
     */
    public boolean twoPane;
    private MenuItem searchMenuItem;
    /**
     * stores all current displaying orders.
     */
    private List<Order> orderList;

    /**
     * used for two pane mode. stores current selected order.
     */
    private Order selectedOrder;

    //	the type of view of orders
    private int selectType;
    /**
     * Set only by the My Order tab; onOrdersLoaded then keeps only orders whose waiter name equals
     * the current user's account.
     */
    private boolean myOrderOnly;
    /**
     * -1 asks for every order type; the All and My Order tabs both apply it.
     */
    private final int defaultSelectType = -1;
    private final String selectTypeKey = "SELECT_TYPE";

    /**
     * Collapsing the search action view drops the typed query. searchMenuItem exists only after
     * onCreateOptionsMenu, which is why onResume checks it for null first.
     */
    private void resetSearchView() {
        searchMenuItem.collapseActionView();
    }

    /**
     * Filter the order by Invoice Number.
     */
    private boolean filterByInvoiceNum(String invoiceNum) {
        // Substring match on invoice numbers within orderList: e.g. "12" keeps "A1203" and "0912"
        // but not "1302". An empty term shows the whole set. Only the display changes, orderList
        // is untouched, and the return value tells the caller whether anything matched.
        List<Order> newList = new ArrayList<>();
        if (invoiceNum.length() > 0) {
            for (Order order : orderList) {
                String num = order.getInvoiceNum();
                if (num.contains(invoiceNum)) {
                    newList.add(order);
                }
            }

        } else {
            newList.addAll(orderList);
        }
        showResult(newList);
        return !newList.isEmpty();
    }

    private void popBackStackIfNeeded() {
        // Only single-pane mode puts a detail on the back stack, so only there is an entry popped,
        // bringing the list frame back.
        if (!twoPane && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * filter orders by the order types the user may see.
     */
    private List<Order> filterByOrderType(List<Order> orders) {
        // Removes from the passed list in place and returns that same list; the three checks use
        // the permission pairs that also gate the Dine In, Delivery/Pickup and table-close tabs in
        // initTabs.
        boolean hideDineIn = !posSettings.hasRolePermission(1001, 32768);
        boolean hideDelivery = !posSettings.hasRolePermission(1002, 256);
        boolean hideTabelClose = !posSettings.hasRolePermission(1004, 8192);

        if (hideDineIn || hideDelivery || hideTabelClose) {
            Iterator<Order> i = orders.iterator();
            while (i.hasNext()) {
                Order o = i.next();
                int type = o.getOrderType();
                // Each order type matches at most one of the three tests (0; 2 or 7; 3), so
                // i.remove() runs at most once per order, as the iterator requires.
                if (hideDineIn && type == 0) {
                    i.remove();
                }

                if (hideDelivery && (type == 2 || type == 7)) {
                    i.remove();
                }

                if (hideTabelClose && type == 3) {
                    i.remove();
                }

            }
        }

        return orders;
    }

    private void initTabs() {

        tabLayout = findViewById(R.id.tabLayout);
        // The tags are the codes applySelectType maps to an order type. All (0) and My Order (6)
        // are always added; the others need the matching setting and permission.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.all)).setTag(0));
        if (posSettings.hasRolePermission(1001, 32768)) {
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.lbDineIn)).setTag(1));

        }
        if (preferences.isDeliveryEnabled()) {
            if (posSettings.hasRolePermission(1002, 256)) {
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.lbDelivery)).setTag(2));
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.lbPickup)).setTag(3));
            }
        }

        if (preferences.isTableCloseEnabled()) {
            if (posSettings.hasRolePermission(1004, 8192)) {
                tabLayout.addTab(tabLayout.newTab().setText(preferences.getTableCloseTitle()).setTag(4));
            }
        }

        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.lbMyOrder)).setTag(6));


        // The listener is attached after the tabs are added, so selecting the first tab while
        // building them does not start a load.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Tapping the current tab again does nothing, so it does not reload.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                //			nothing
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tags were stored as boxed Integers; the cast unboxes them.
                int tag = (int) tab.getTag();
                applySelectType(tag);
            }
        });
    }

    /**
     * Maps a tab tag to an order-type filter: 1→0 (dine-in), 2→2 (delivery), 3→7 (pickup), 4→3
     * (table close), and 0 and 6→-1 (all types). Every tab change first collapses the search and
     * clears myOrderOnly; only the My Order branch sets it again.
     */
    private void applySelectType(int tag) {
        resetSearchView();
        myOrderOnly = false;
        if (tag == 0) {
            selectType = -1;
        } else if (tag == 1) {
            selectType = 0;
        } else if (tag == 2) {
            selectType = 2;
        } else if (tag == 3) {
            selectType = 7;
        } else if (tag == 4) {
            selectType = 3;
        } else if (tag == 5) {
            selectType = 10;
        } else if (tag == 6) {

            myOrderOnly = true;
            selectType = -1;
        }

        presenter.loadOrders(selectType);
    }


    /**
     * Either shows the empty view or builds a new OrderListFragment holding the given list and
     * puts it in the left frame. This replaces whatever was there, a stacked detail included. In
     * two-pane mode the current selection is kept if indexOf finds it in the new list, using
     * Order's equals; otherwise the first order is selected. Its detail is then requested: a
     * selection found at index 3 stays on that order, while one no longer listed falls back to
     * index 0.
     */
    private void showResult(List<Order> orderList) {
        if (orderList.size() == 0) {
            findView(R.id.emptyView).setVisibility(View.VISIBLE);
            findView(R.id.fragment).setVisibility(View.GONE);
        } else {
            findView(R.id.emptyView).setVisibility(View.GONE);
            findView(R.id.fragment).setVisibility(View.VISIBLE);

            FragmentTransaction ft = fragmentManager.beginTransaction();
            orderListFragment = new OrderListFragment();

            Bundle args = new Bundle();
            args.putParcelableArrayList("bundleOrder", (ArrayList<? extends Parcelable>) orderList);
            orderListFragment.setArguments(args);

            ft.replace(R.id.leftFragment, orderListFragment);
            ft.commit();
            if (twoPane) {
                int i = -1;
                if (selectedOrder != null) {
                    i = orderList.indexOf(selectedOrder);
                }

                if (i >= 0) {
                    // Takes the list's own instance, so selectedOrder refers to the freshly loaded
                    // object.
                    selectedOrder = orderList.get(i);
                } else {
                    selectedOrder = orderList.get(0);
                }
                presenter.loadOrderDetail(selectedOrder);
            }
        }
    }

    @Override
    protected OpOrderUnpaidPresenter createPresenter() {
        return new OpOrderUnpaidPresenter(this);
    }

    public void onOrdersLoaded(List<Order> orders) {
        // orderList keeps the permission-filtered set, narrowed to the user's own orders in the My
        // Order tab; the invoice search works on copies of it, so clearing it restores that set.
        this.orderList = filterByOrderType(orders);
        if (myOrderOnly) {
            List<Order> newList = new ArrayList<>();
            for (Order order : orderList) {
                // Exact, case-sensitive comparison of the order's waiter name with the account
                // returned by getCurrentUser.
                if (order.getWaiterName().equals(getCurrentUser().getAccount())) {
                    newList.add(order);
                }
            }
            orderList = newList;
            showResult(newList);
        } else {
            showResult(orderList);
        }
    }

    /**
     * The detail goes to the right frame in two-pane mode and over the list in the left frame
     * otherwise. A detail fragment already in that frame is handed the new order instead of being
     * recreated. Otherwise a new one is committed, and in single-pane mode it goes on the back
     * stack so popping it restores the list.
     */
    public void showOrderDetail(Order order) {

        int frameId = R.id.leftFragment;
        if (twoPane) {
            frameId = R.id.rightFragment;
        }

        Fragment fm = fragmentManager.findFragmentById(frameId);
        if (fm instanceof UnpaidOrderDetailFragment) {
            ((UnpaidOrderDetailFragment) fm).setOrder(order);
        } else {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            orderDetailFragment = new UnpaidOrderDetailFragment();
            Bundle args = new Bundle();
            args.putParcelable("bundleOrder", order);
            orderDetailFragment.setArguments(args);
            if (twoPane) {
                ft.replace(R.id.rightFragment, orderDetailFragment);
            } else {
                ft.replace(R.id.leftFragment, orderDetailFragment);
                ft.addToBackStack(null);
            }

            ft.commit();

        }
    }


    public int getSelectType() {
        return selectType;
    }

    public Order getSelectedOrder() {
        return selectedOrder;
    }

    /**
     * In single-pane mode the detail will cover the list, so the search is collapsed first.
     */
    public void onOrderSelected(Order order) {
        if (!twoPane) {
            resetSearchView();
        }
        presenter.loadOrderDetail(order);
    }

    public boolean isTwoPane() {
        return twoPane;
    }

    public void setSelectedOrder(Order selectedOrder) {
        this.selectedOrder = selectedOrder;
    }

    /**
     * Pops a stacked detail first, then reloads with the current tab's filter.
     */
    public void reloadOrders() {
        this.popBackStackIfNeeded();
        presenter.loadOrders(selectType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // For request code 7 with an OK result in two-pane mode, the returned order becomes
        // selectedOrder; showResult then keeps it selected if the reloaded list still contains it.
        if (requestCode == 7 && resultCode == RESULT_OK && twoPane) {
            selectedOrder = intent.getExtras().getParcelable("bundleOrder");
        }
    }

    @Override
    public void onBackPressed() {

        // Two-pane has no back stack to unwind, so back closes the screen. In single-pane mode a
        // stacked detail is unwound through onResume, which pops it and reloads the list.
        if (twoPane) {
            finish();
        } else {
            if (fragmentManager.getBackStackEntryCount() > 0) {
                onResume();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_op_order_unpaid);
        setTitle(R.string.titleOrderList);
        fragmentManager = getSupportFragmentManager();
        View rightFrame = findViewById(R.id.rightFragment);

        // The right frame exists only in some layouts; two-pane needs it both present and visible.
        twoPane = rightFrame != null && rightFrame.getVisibility() == View.VISIBLE;
        // No orders load here; onResume starts the first load with the selectType chosen below.
        initTabs();
        if (savedInstanceState != null) {
            // A recreated activity gets back its last tab filter; a fresh start uses -1 (all
            // types).
            selectType = savedInstanceState.getInt(selectTypeKey);

        } else {
            selectType = defaultSelectType;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.unpaid_order_list, menu);
        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSubmitButtonEnabled(true);
        searchView.setInputType(InputType.TYPE_CLASS_NUMBER);
        searchView.setQueryHint(getString(R.string.hintInvoiceNum));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Set after each submit, so the next text change restores the whole orderList if it
            // leaves the field blank. A change that leaves text clears the flag again.
            boolean isOnTextChanged = false;

            @Override
            public boolean onQueryTextChange(String newText) {
                if (isOnTextChanged) {
                    String term = newText.trim();
                    if (TextUtils.isEmpty(term)) {
                        showResult(orderList);
                        return true;
                    }
                }
                isOnTextChanged = false;
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                String invoiceNum = searchView.getQuery().toString().trim();
                if (filterByInvoiceNum(invoiceNum)) {
                    searchView.setQuery(" ", true);
                }
                isOnTextChanged = true;
                return true;
            }
        });

        menu.findItem(R.id.menu_close_all).setVisible(false);
        searchMenuItem = menu.findItem(R.id.action_search);
        return true;
    }

    @Override
    protected void onDestroy() {
        OrderPrinter.release(this,preferences, selectedOrder);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.menu_close_all) {
            // Passes orderList as last loaded: filtered by permission and My Order, but not
            // narrowed by a search.
            presenter.closeAllOrders(orderList);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        selectType = savedInstanceState.getInt(selectTypeKey);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The menu may not exist yet on the first resume, so the null check guards
        // resetSearchView.
        if (searchMenuItem != null) {
            resetSearchView();
        }

        // Each resume pops a stacked detail and reloads, so coming back to the screen shows fresh
        // data for the current tab.
        popBackStackIfNeeded();
        presenter.loadOrders(selectType);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so onCreate or onRestoreInstanceState can bring the tab filter back after
        // recreation.
        outState.putInt(selectTypeKey, selectType);
        super.onSaveInstanceState(outState);
    }
}
