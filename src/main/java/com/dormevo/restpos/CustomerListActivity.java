/*
 * Lists customers with a live search by phone or name, sorting, import, export and delete-all from
 * the menu. Startup loads member types first; onMemberTypesLoaded then creates the adapter and
 * picks the row-click behaviour. onResume reloads customers each time and hands them to
 * setCustomers. Two lists are kept: allCustomers holds everything, and displayedCustomers is the
 * filtered or sorted view the adapter reads. Every refresh rebuilds displayedCustomers from
 * allCustomers. Launched with actionType "contextPay", a tapped customer is returned to the
 * caller; otherwise the detail screen opens.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import b2.OrderPriceUpdater;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import dialog.ConfirmDialog;

import launcher.BarcodeLauncher;

import util.FileUtil;
import app.db.seed.PermissionChecker;

import presenter.CustomerListPresenter;

/**
 * 客户设置。
 * <br>
 */
public class CustomerListActivity extends BaseActivity<CustomerListActivity, CustomerListPresenter> {
    private CustomerAdapter adapter;
    private ListView listView;
    private TextView emptyView;
    private List<MemberType> memberTypes;
    /**
     * Full list from the presenter. After setCustomers this is the caller's list object itself,
     * not a copy.
     */
    private List<Customer> allCustomers;
    /**
     * Backing list of the adapter. Filtering and sorting change only this list, never
     * allCustomers.
     */
    private List<Customer> displayedCustomers;
    private String actionType;
    private MenuItem searchMenuItem;

    /**
     * Pay mode: returns the tapped customer under "bundleCustomer" with RESULT_OK and closes, so
     * the caller receives it in its own result handler.
     */
    private final AdapterView.OnItemClickListener payClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
            Customer customer = displayedCustomers.get(position);
            Intent intent = new Intent();
            intent.putExtra("bundleCustomer", customer);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    /**
     * Records the tapped row, with -1 for none. It is reset on reload and when adding a customer.
     */
    private int selectedPosition = -1;
    private final AdapterView.OnItemClickListener detailClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
            selectedPosition = position;
            adapter.notifyDataSetChanged();
            Intent intent = new Intent(CustomerListActivity.this, CustomerDetailActivity.class);
            intent.putExtra("bundleCustomer", displayedCustomers.get(position));
            startActivity(intent);

        }
    };

    private class CustomerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return displayedCustomers.size();
        }

        @Override
        public Object getItem(int position) {
            return displayedCustomers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are plain positions, so an id is only valid for the current order of
            // displayedCustomers.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                LayoutInflater inflater = getLayoutInflater();
                view = inflater.inflate(R.layout.adapter_customer, parent, false);
                holder = new ViewHolder();
                holder.nameView = view.findViewById(R.id.customerName);
                holder.addressView = view.findViewById(R.id.customerAddress);
                holder.telView = view.findViewById(R.id.customerTel);
                holder.typeView = view.findViewById(R.id.customerType);
                holder.layoutView = view.findViewById(R.id.layout);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            Customer customer = (Customer) getItem(position);
            holder.nameView.setText(customer.getName());
            String address = customer.getAddress1();
            if (!TextUtils.isEmpty(customer.getAddress2())) {
                address = address + " " + customer.getAddress2();
            }
            holder.addressView.setText(address);
            holder.telView.setText(customer.getTel());

            // An empty name comes back both for an unknown member type id and for a type whose
            // name is empty. Both show the "not member" label.
            String memberTypeName = findMemberTypeName(customer.getMemberTypeId());
            if (TextUtils.isEmpty(memberTypeName)) {
                holder.typeView.setText(getString(R.string.notMember));
            } else {
                holder.typeView.setText(memberTypeName);
            }
            return view;

        }

        private class ViewHolder {
            TextView nameView;
            TextView addressView;
            TextView telView;
            TextView typeView;
            LinearLayout layoutView;
        }
    }

    /**
     * Quoting makes the search text match literally and case-insensitively as a substring. For
     * example, "an" matches both "Ann" and "Dylan". Customers with no phone number are skipped
     * before the name is checked, so they never appear in search results.
     */
    private void filterCustomers(String searchText) {
        displayedCustomers.clear();

        if (TextUtils.isEmpty(searchText)) {
            displayedCustomers.addAll(allCustomers);
        } else {
            final Pattern pattern = Pattern.compile(Pattern.quote(searchText), Pattern.CASE_INSENSITIVE);
            for (Customer customer : allCustomers) {
                if (TextUtils.isEmpty(customer.getTel())) {
                    continue;
                }
                if (pattern.matcher(customer.getTel()).find()) {
                    displayedCustomers.add(customer);
                } else if (pattern.matcher(customer.getName()).find()) {
                    displayedCustomers.add(customer);
                }
            }
        }
        // The empty-state label is shown whenever the filter leaves no rows.
        if (displayedCustomers.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        // The adapter stays null until member types have loaded, so calls made before then only
        // update the lists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Linear scan returning the first matching id, or "" when none matches. It reads memberTypes,
     * which is set in onMemberTypesLoaded before the adapter exists.
     */
    private String findMemberTypeName(int memberTypeId) {
        for (MemberType memberType : memberTypes) {
            if (memberType.getId() == memberTypeId) {
                return memberType.getName();
            }
        }
        return "";
    }

    /**
     * Drops any search filter or sort by copying allCustomers back in its original order, and
     * clears the selection.
     */
    private void resetDisplayedCustomers() {
        selectedPosition = -1;
        displayedCustomers.clear();

        displayedCustomers.addAll(allCustomers);
        if (displayedCustomers.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter is created only here, after memberTypes is set, because getView looks up member
     * type names. Any action type other than "contextPay", including none, opens the detail screen
     * on click.
     */
    public void onMemberTypesLoaded(List<MemberType> memberTypes) {
        this.memberTypes = memberTypes;

        adapter = new CustomerAdapter();
        listView.setAdapter(adapter);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            actionType = bundle.getString("actionType");
        }
        if ("contextPay".equals(actionType)) {
            listView.setOnItemClickListener(payClickListener);
        } else {
            listView.setOnItemClickListener(detailClickListener);
        }
    }

    @Override
    protected CustomerListPresenter createPresenter() {
        return new CustomerListPresenter(this);
    }

    /**
     * The previous list is cleared before the field is repointed at the new one. A null argument
     * therefore leaves an empty list and an empty screen. resetDisplayedCustomers then rebuilds
     * the displayed list.
     */
    public void setCustomers(List<Customer> customers) {
        allCustomers.clear();
        displayedCustomers.clear();
        if (customers != null) {
            allCustomers = customers;
            displayedCustomers.addAll(allCustomers);
        }
        resetDisplayedCustomers();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is passed to the fragment in contentFragment. This layout's container may
        // hold none, which the call does not check for.
        if (requestCode == 2) {
            getSupportFragmentManager().findFragmentById(R.id.contentFragment).onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 201 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                // Only a file whose extension is exactly "csv" is imported, into allCustomers. Any
                // other extension shows an error toast instead.
                if (FileUtil.getExtension(this, uri).equals("csv")) {
                    presenter.importCustomers(uri, allCustomers);
                } else {
                    Toast.makeText(this, R.string.errorImportCSVFile, Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == 202 && resultCode == RESULT_OK) {
            // After a folder is chosen, it is saved to preferences and then the currently
            // displayed (filtered) customers are exported.
            if (data.getData() != null) {
                OrderPriceUpdater.saveSelectedFolder(this, data, preference);
                presenter.exportCustomers(displayedCustomers);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.prefCustomerTitle);
        setContentView(R.layout.simple_list);

        listView = (ListView) findViewById(R.id.listView);
        emptyView = (TextView) findViewById(R.id.emptyView);

        // Both lists must exist before the presenter calls back, because setCustomers and the
        // filters clear them in place.
        displayedCustomers = new ArrayList<>();
        allCustomers = new ArrayList<>();

        presenter.loadMemberTypes();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.customer, menu);
        // If the feature check fails, the add item is removed from the menu.
        if (!featureChecker.isAllowed(1010, 2)) {
            menu.removeItem(R.id.menu_add);
        }
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setQueryHint(getString(R.string.hintTelOrName));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                // Filters on every keystroke; submit only consumes the event, since the list
                // already matches the text.
                filterCustomers(s);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return true;
            }
        });
        searchMenuItem = menu.findItem(R.id.action_search);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            Intent intent = new Intent(this, CustomerDetailActivity.class);
            // A negative request code starts the activity without expecting a result. The list is
            // refreshed instead by onResume calling loadCustomers when this screen comes back.
            startActivityForResult(intent, -1);
            selectedPosition = -1;
            adapter.notifyDataSetChanged();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_sort_by_phone) {
            // Sorts only the displayed rows, with a case-sensitive string compare. For example,
            // "Bob" sorts before "alice". The next filter or reload restores the original order.
            Collections.sort(displayedCustomers, new CustomerListActivity.PhoneComparator());
            adapter.notifyDataSetChanged();
        } else if (item.getItemId() == R.id.menu_sort_by_name) {
            Collections.sort(displayedCustomers, new CustomerListActivity.NameComparator());
            adapter.notifyDataSetChanged();
        } else if (item.getItemId() == R.id.menu_import) {
            BarcodeLauncher.selectImportFile(this, preference.getFolderPath());
            return true;
        } else if (item.getItemId() == R.id.menu_export) {
            // Without access to the saved folder, a folder picker is opened first; its result
            // (request 202) runs the export in onActivityResult.
            if (!PermissionChecker.hasAccess(preference.getFolderPath())) {
                OrderPriceUpdater.selectFolder(this);
                return true;
            } else {
                presenter.exportCustomers(displayedCustomers);
            }
            return true;
        } else if (item.getItemId() == R.id.menu_delete_all) {
            ConfirmDialog confirmDialog = new ConfirmDialog(CustomerListActivity.this);
            confirmDialog.setMessage(R.string.msgTitleCustomerDeleteAll);
            // All customers are deleted only after the user confirms the dialog.
            confirmDialog.setOnConfirmListener(new ConfirmDialog.BarcodeDownloadCallback() {
                @Override
                public void onConfirm() {
                    presenter.deleteAllCustomers();
                }
            });
            confirmDialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The search item is null until the menu exists. Collapsing it on return clears any active
        // search before the list reloads.
        if (searchMenuItem != null) {
            MenuItemCompat.collapseActionView(searchMenuItem);
        }
        presenter.loadCustomers();
    }

    private static class PhoneComparator implements Comparator<Customer> {

        @Override
        public int compare(Customer object1, Customer object2) {
            return object1.getTel().compareTo(object2.getTel());
        }
    }

    private static class NameComparator implements Comparator<Customer> {

        @Override
        public int compare(Customer object1, Customer object2) {
            return object1.getName().compareTo(object2.getName());
        }
    }
}
