/*
 * Shows inventory vendors in a RecyclerView and opens InventoryVendorDialog, either to edit a
 * tapped vendor or, from the add menu item, to create a new one. The host activity's presenter,
 * taken in onAttach, loads the vendors and saves changes. Each change arrives from the dialog as a
 * vendor plus an action code and is passed on unchanged. vendors is created in onActivityCreated
 * and refilled in place by onVendorsLoaded, which then calls setupVendorList to bind the list and
 * toggle the empty view.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.restpos.InventoryVendorActivity;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import b2.RecyclerUtils;
import adapter.InventoryVendorAdapter;
import dialog.InventoryVendorDialog;
import z1.InventoryVendorPresenter;

public class InventoryVendorFragment extends BaseFragment {

    private InventoryVendorActivity activity;
    private InventoryVendorAdapter vendorAdapter;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private List<InventoryVendor> vendors;
    private InventoryVendorPresenter presenter;

    /**
     * The first call creates the adapter on vendors, wires clicks and scrolling, and attaches it;
     * later calls hand it the list again and redraw. This works whether the first call comes from
     * onActivityCreated or from onVendorsLoaded.
     */
    private void setupVendorList() {
        if (vendorAdapter == null) {
            vendorAdapter = new InventoryVendorAdapter(vendors, activity);
            vendorAdapter.setOnItemClickListener(new InventoryVendorAdapter.OnVendorClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    showVendorDialog(vendors.get(position));
                }
            });
            RecyclerUtils.setupRecyclerView(recyclerView, activity);
            recyclerView.setAdapter(vendorAdapter);
            // Every scroll step is forwarded to the adapter's onListScrolled.
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    vendorAdapter.onListScrolled();
                }
            });
        } else {
            vendorAdapter.setItems(vendors);
            vendorAdapter.notifyDataSetChanged();
        }

        // The empty view shows whenever the list is empty, for example before any vendors have
        // been loaded.
        if (vendors.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

    }

    // A null vendor opens the dialog for adding a new one
    private void showVendorDialog(InventoryVendor vendor) {
        // The dialog also receives the whole vendor list, and its listener is set after show.
        InventoryVendorDialog dialog = new InventoryVendorDialog(activity, vendor, vendors);
        dialog.show();
        dialog.setListener(new InventoryVendorDialog.OnVendorSelectedListener() {
            @Override
            public void onVendorChanged(InventoryVendor vendor, int action) {
                // Vendor and action go to the presenter as given; this fragment's list changes
                // only when onVendorsLoaded runs.
                presenter.saveVendor(action, vendor);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity.setTitle(R.string.inventoryVendorTitle);
        // Created before the load request because onVendorsLoaded clears and fills it.
        vendors = new ArrayList<>();
        presenter.loadVendors();
        setupVendorList();
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be an InventoryVendorActivity; its presenter is cast and cached here,
        // before the other lifecycle steps that use it.
        this.activity = (InventoryVendorActivity)activity;
        this.presenter = (InventoryVendorPresenter) this.activity.getPresenter();
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the inventory_add menu, whose menu_add item opens the add dialog.
        inflater.inflate(R.menu.inventory_add, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once; later calls return the same view and widgets.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_list_inventory_vendor, container, false);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
            emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        }
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            showVendorDialog(null);
        }
        // The add item is also passed to super, and super's result is returned.
        return super.onOptionsItemSelected(item);
    }

    public void onVendorsLoaded(Map<String, Object> map) {
        vendors.clear();
        vendors.addAll((List<InventoryVendor>) map.get("serviceData"));
        setupVendorList();
    }

}
