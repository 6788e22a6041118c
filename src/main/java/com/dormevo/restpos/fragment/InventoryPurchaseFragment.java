/*
 * Lists inventory purchases for a date range, filters them by vendor and opens the detail for a
 * tapped purchase. The host activity supplies the presenter in onAttach, and lifecycle steps and
 * the search button ask it to search. Results come back through populateVendorFilter, which
 * refills purchaseList, rebuilds the vendor names from those purchases and refreshes both the
 * spinner and the list. A tap records the row position and asks for that purchase's items, and
 * showPurchaseDetail later pairs those items with the purchase at the recorded position.
 */
package com.dormevo.restpos.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.dormevo.pos.bean.InventoryPurchase;
import com.dormevo.restpos.InventoryOperationListActivity;
import com.dormevo.restpos.InventoryPurchaseActivity;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import adapter.InventoryPurchaseAdapter;

import dialog.MessageDialog;

import dialog.InventoryPurchaseDetailDialog;

import z1.InventoryPurchasePresenter;

import util.ActivityNavigator;
import b2.RecyclerUtils;
import util.SearchParamHelper;

public class InventoryPurchaseFragment extends BaseListFragment {

    private Spinner filterSpinner;
    private List<InventoryPurchase> purchaseList;
    private InventoryPurchaseAdapter adapter;
    /**
     * Spinner entries, with the all-vendors label always at index 0 and then distinct vendor
     * names.
     */
    private List<String> vendorNames;
    private ArrayAdapter<String> spinnerAdapter;
    /**
     * Row index of the last tapped purchase, read later by showPurchaseDetail.
     */
    private int selectedPosition;
    private InventoryPurchaseActivity activity;
    private InventoryPurchasePresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_inventory_purchase, container, false);

        filterSpinner = view.findViewById(R.id.sp_filter);
        startDateView = view.findViewById(R.id.startDateTime);
        endDateView = view.findViewById(R.id.endDateTime);
        emptyView = view.findViewById(R.id.emptyView);
        searchButton = view.findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectedItem = filterSpinner.getSelectedItemPosition();
                // Index 0 is the all-vendors entry, so the search runs with an empty vendor name.
                // Other indexes map straight into vendorNames because the spinner adapter wraps
                // that list.
                if (selectedItem == 0) {
                    presenter.search(
                            startDate + " " + startTime, endDate + " " + endTime, "");
                } else {
                    presenter.search(
                            startDate + " " + startTime, endDate + " " + endTime,
                            vendorNames.get(selectedItem));

                }
            }
        });
        // The end date is adjusted by SearchParamHelper from the range and format settings before
        // any search uses it.
        endDate = SearchParamHelper.resolveEndDate(
                endDate, fromDateTime, toDateTime, dateFormat, timeFormat, dayEndTime);
        recyclerView = view.findViewById(R.id.recyclerView);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity and presenter are set here because onCreate calls activity.setTitle right after
        // attach.
        activity = (InventoryPurchaseActivity) context;
            presenter = (InventoryPurchasePresenter) activity.getPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        activity.setTitle(R.string.inventoryPurchaseTitle);

        purchaseList = new ArrayList<>();
        vendorNames = new ArrayList<>();
        // The all-vendors label is seeded so index 0 exists before any data arrives.
        vendorNames.add(getString(R.string.inventoryAllVendor));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        activity.getMenuInflater().inflate(R.menu.add_deleteall, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            // Adding a purchase opens the operation list only when the inventory analyze feature
            // is reported as purchased. Otherwise the purchase dialog for that feature is shown.
            if (ActivityNavigator.isPurchased("com.dormevo.restpos.inventory.analyze",
                    activity, "inventory_purchase")) {
                InventoryOperationListActivity
                        .start(activity, "purchaseItemFragment");
            } else {
                ActivityNavigator.showPurchaseDialog(activity,
                        "com.dormevo.restpos.inventory.analyze");
            }
        } else if (item.getItemId() == R.id.menu_delete_all) {
            // The rows to delete are taken from the adapter's current data, and that same list is
            // handed to deleteAll on confirm.
            purchaseList = adapter.getData();
            if (purchaseList != null && purchaseList.size() > 0) {
                MessageDialog dialog = new MessageDialog(activity);
                dialog.setMessage(R.string.msgconfirmDeleteAll);
                dialog.setOnConfirmListener(new MessageDialog.ConfirmDeleteAllListener() {

                    @Override
                    public void onConfirm() {
                        presenter.deleteAll(purchaseList);
                    }
                });
                dialog.show();
            } else {
                Toast.makeText(activity, getString(R.string.empty), Toast.LENGTH_LONG).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume searches across all vendors and resets the spinner to index 0, so the filter
        // shown matches the query.
        presenter.search(
                startDate + " " + startTime, endDate + " " + endTime, "");
        filterSpinner.setSelection(0);
    }

    public void reloadPurchases() {
        presenter.search(startDate + " " + startTime, endDate + " " + endTime, "");
    }

    public void populateVendorFilter(Map<String, Object> map) {
        loadPurchases(map);
        // The list is cleared and refilled rather than replaced, so the spinner adapter that wraps
        // it stays valid. Vendors appear in first-seen order without repeats: purchases from A, B
        // and A give all-vendors, A, B.
        vendorNames.clear();
        vendorNames.add(getString(R.string.inventoryAllVendor));
        if (purchaseList != null && purchaseList.size() != 0) {
            for (InventoryPurchase purchase : purchaseList) {
                if (!vendorNames.contains(purchase.getVendorName())) {
                    vendorNames.add(purchase.getVendorName());
                }
            }
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        setupSpinner();
        setupAdapter();
    }

    public void showPurchaseDetail(Map<String, Object> map) {
        List purchaseItemList = (List) map.get("serviceData");
        // The tapped row is found through selectedPosition, which relies on purchaseList keeping
        // the order the adapter showed.
        InventoryPurchase selectedPurchaseSession = purchaseList.get(selectedPosition);
        new InventoryPurchaseDetailDialog(activity, selectedPurchaseSession,
                purchaseItemList).show();
    }

    private void loadPurchases(final Map<String, Object> map) {
        List<InventoryPurchase> list =
                (List<InventoryPurchase>) map.get("serviceData");
        // Cleared in place so the adapter built on this list keeps seeing it. A null or empty
        // result leaves it empty.
        purchaseList.clear();
        if (list != null && list.size() > 0) {
            purchaseList.addAll(list);
        }
    }

    private void setupAdapter() {
        // The adapter is built and the click listener attached only once. Later loads hand the
        // list to setData and refresh the view.
        if (adapter == null) {
            adapter = new InventoryPurchaseAdapter(purchaseList, activity);
            adapter.setOnItemClickListener(new InventoryPurchaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    // The position is saved before loading items so the later detail callback can
                    // find the matching purchase.
                    selectedPosition = position;
                    List<InventoryPurchase> itemList = adapter.getData();
                    presenter.loadItems(itemList.get(position).getId());
                }
            });
            recyclerView.setAdapter(adapter);
            RecyclerUtils.initRecyclerView(recyclerView, activity);
        } else {
            adapter.setData(purchaseList);
            adapter.refresh();
        }
    }

    private void setupSpinner() {
        // On the first call the adapter is created over vendorNames. After that, a change notice
        // is enough, since vendorNames is edited in place.
        if (spinnerAdapter == null) {
            spinnerAdapter =
                    new ArrayAdapter<>(activity,
                            android.R.layout.simple_spinner_dropdown_item, vendorNames);
            filterSpinner.setAdapter(spinnerAdapter);
        } else {
            spinnerAdapter.notifyDataSetChanged();
        }
    }
}
