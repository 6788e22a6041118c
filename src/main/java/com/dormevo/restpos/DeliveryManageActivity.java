/*
 * Manages delivery orders in three tabs: not delivered, delivering and delivered, tagged 0 to 2.
 * Picking a tab or resuming asks the presenter to load that tab's orders. The presenter calls back
 * setTabOrders, which stores the list and shows the tab's fragment. An invoice-number search
 * filters the current tab's stored list into a shared searchResults list and shows that list in
 * the same fragment. The stored per-tab lists are never changed by searching, so clearing the
 * query shows every order again.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.fragment.DeliveredFragment;
import com.dormevo.restpos.fragment.DeliveringFragment;
import com.dormevo.restpos.fragment.NoDeliveryFragment;
import com.dormevo.retail.pos.st.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import presenter.DeliveryManagePresenter;

/**
 * 送递单管理
 * <br>
 */
public class DeliveryManageActivity
        extends BaseActivity<DeliveryManageActivity, DeliveryManagePresenter> {

    /**
     * Tab index from 0 to 2; the search listener and onResume read it to decide which list and
     * fragment to use.
     */
    public int currentTab;
    private FragmentManager fragmentManager;
    private MenuItem searchMenuItem;

    private DeliveringFragment deliveringFragment;
    private NoDeliveryFragment noDeliveryFragment;
    private DeliveredFragment deliveredFragment;

    private List<Order> noDeliveryOrders;
    private List<Order> deliveringOrders;
    private List<Order> deliveredOrders;

    /**
     * One list reused by every search. It is cleared at each keystroke and then handed to the
     * fragment.
     */
    private List<Order> searchResults;
    private List<User> users;

    /**
     * On first display the list goes in as fragment arguments. After that the fragment is shown
     * again and then given the new list. commitNow attaches it synchronously, so setOrders and
     * showOrders run on an attached fragment. The cast requires the list to be an ArrayList.
     */
    private void showDeliveredFragment(List<Order> orders) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (deliveredFragment.getArguments() == null) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("bundleOrderList", (ArrayList<? extends Parcelable>) orders);
            deliveredFragment.setArguments(bundle);
            ft.replace(R.id.contentFragment, deliveredFragment).commitNow();
        } else {
            ft.replace(R.id.contentFragment, deliveredFragment).commitNow();
            deliveredFragment.setOrders(orders);
            deliveredFragment.showOrders(orders);
        }

    }

    private void showDeliveringFragment(List<Order> orders) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (deliveringFragment.getArguments() == null) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("bundleOrderList", (ArrayList<? extends Parcelable>) orders);
            deliveringFragment.setArguments(bundle);
            ft.replace(R.id.contentFragment, deliveringFragment).commitNow();
        } else {
            ft.replace(R.id.contentFragment, deliveringFragment).commitNow();
            deliveringFragment.setOrders(orders);
            deliveringFragment.refresh();
        }
    }

    /**
     * Unlike the other two tabs, the list is set before the fragment is re-attached, then shown
     * after the commit.
     */
    private void showNoDeliveryFragment(List<Order> orders) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (noDeliveryFragment.getArguments() == null) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("bundleOrderList", (ArrayList<? extends Parcelable>) orders);
            noDeliveryFragment.setArguments(bundle);
            ft.replace(R.id.contentFragment, noDeliveryFragment).commitNow();
        } else {
            noDeliveryFragment.setOrderList((ArrayList<? extends Parcelable>) orders);
            ft.replace(R.id.contentFragment, noDeliveryFragment).commitNow();
            noDeliveryFragment.showOrders(orders);
        }
    }

    /**
     * Each fragment is created once and reused across tab switches, which is why its arguments are
     * null only on first display.
     */
    private void createFragments() {
        noDeliveryFragment = new NoDeliveryFragment();
        deliveringFragment = new DeliveringFragment();
        deliveredFragment = new DeliveredFragment();
    }

    private void initLists() {
        noDeliveryOrders = new ArrayList<>();
        deliveringOrders = new ArrayList<>();
        deliveredOrders = new ArrayList<>();
        searchResults = new ArrayList<>();
        users = new ArrayList<>();
    }

    /**
     * Appends to searchResults without clearing it, so the caller must clear it first. Empty text
     * keeps every order. Otherwise it keeps orders whose invoice number contains the text; for
     * example, "12" keeps "0120" and "5512". The result is sorted by invoice number as strings, so
     * "0120" comes before "5512".
     */
    private void filterInvoices(String newText, List<Order> orders) {
        if (TextUtils.isEmpty(newText)) {
            searchResults.addAll(orders);

        } else if (newText.length() > 0) {
            for (Order order : orders) {
                if (order.getInvoiceNum().contains(newText)) {
                    searchResults.add(order);
                }
            }
        }
        Collections.sort(searchResults, new InvoiceNumberComparator());
    }


    private static class InvoiceNumberComparator implements Comparator<Order> {

        public int compare(Order object1, Order object2) {
            return object1.getInvoiceNum().compareTo(object2.getInvoiceNum());
        }
    }

    /**
     * Only reloads; currentTab itself is not changed here.
     */
    private void updateTabState(int currentTab) {
        presenter.loadOrders(currentTab);
    }

    private void setupTabs() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.table_layout_delivery);
        // Tab tags carry the index that selectTab switches on.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.noDelivery)).setTag(0));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.delivering)).setTag(1));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.lbDelivered)).setTag(2));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) { }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectTab((Integer) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }
        });
    }

    /**
     * Collapses any open search before loading, then records the new tab. An index outside 0 to 2
     * does nothing.
     */
    private void selectTab(int position) {
        MenuItemCompat.collapseActionView(searchMenuItem);
        switch (position) {
            case 0:
                presenter.loadOrders(0);
                currentTab = 0;
                break;
            case 1:
                presenter.loadOrders(1);
                currentTab = 1;
                break;
            case 2:
                presenter.loadOrders(2);
                currentTab = 2;
                break;
        }
    }


    public void updateNoDeliveryList(List<Order> orders, String deliveryMan, int flag) {
        noDeliveryFragment.updateOrders(orders, deliveryMan, flag);
    }

    @Override
    protected DeliveryManagePresenter createPresenter() {
        return new DeliveryManagePresenter(this);
    }

    /**
     * Stores the list as the tab's full set, which the search filters from, then shows it. Unknown
     * tab values are ignored.
     */
    public void setTabOrders(List<Order> orders, int tab) {
        switch (tab) {
            case 0:
                noDeliveryOrders = orders;
                showNoDeliveryFragment(orders);
                break;
            case 1:
                deliveringOrders = orders;
                showDeliveringFragment(orders);
                break;
            case 2:
                deliveredOrders = orders;
                showDeliveredFragment(orders);
                break;
            default:
                break;
        }
    }

    /**
     * A null list is ignored, so getUsers always returns a list.
     */
    public void setUsers(List<User> users) {
        if (users != null) {
            this.users = users;
        }
    }

    public List<User> getUsers() {
        return users;
    }

    /**
     * Loads tab 1 orders without changing currentTab or the selected tab.
     */
    public void showDeliveringTab() {
        MenuItemCompat.collapseActionView(searchMenuItem);
        presenter.loadOrders(1);
    }

    public void refreshNoDeliveryOrders(List<Order> orders) {
        MenuItemCompat.collapseActionView(searchMenuItem);
        noDeliveryFragment.refreshOrders(orders);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.lbManageDelivery);
        setContentView(R.layout.activity_fragment_delivery_order);
        posConfig = ((POSApp) getApplication()).getPosConfig();
        fragmentManager = getSupportFragmentManager();
        initLists();
        createFragments();
        setupTabs();
        currentTab = 0;
        // Initial loading is left to the presenter; onResume then loads the current tab.
        presenter.init(1006, 4);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.delivery, menu);
        // If the feature check fails, the delivery-report item is removed from the menu.
        if (!featureChecker.isAllowed(1006, 2)) {
            MenuItem menuDeliveryReport = menu.findItem(R.id.menu_deliveryReport);
            menu.removeItem(menuDeliveryReport.getItemId());
        }
        searchMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        // Number-only keyboard for searching by invoice number.
        searchView.setInputType(InputType.TYPE_CLASS_NUMBER);
        searchView.setQueryHint(getString(R.string.hintInvoiceNum));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing first is required because filterInvoices only appends. The trimmed text
                // is then matched against the current tab's stored list.
                searchResults.clear();
                newText = newText.trim();
                switch (currentTab) {
                    case 0:
                        filterInvoices(newText, noDeliveryOrders);
                        showNoDeliveryFragment(searchResults);
                        break;
                    case 1:
                        filterInvoices(newText, deliveringOrders);
                        showDeliveringFragment(searchResults);
                        break;
                    case 2:
                        filterInvoices(newText, deliveredOrders);
                        showDeliveredFragment(searchResults);
                        break;
                    default:
                        break;
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else if (itemId == R.id.menu_deliveryReport) {
            Intent intent = new Intent(this, DeliveryReportActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Collapses the search before reloading, so the fragment shows the full tab list rather
        // than old search results.
        if (searchMenuItem != null) {
            MenuItemCompat.collapseActionView(searchMenuItem);
        }
        updateTabState(currentTab);
        super.onResume();
    }
}
