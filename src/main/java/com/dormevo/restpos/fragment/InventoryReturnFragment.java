/*
 * Manages an inventory return. The inherited items list of InventoryOperationItem entries is shown
 * through ItemReturnAdapter, filled from the item picker result, and edited row by row in
 * InventoryItemDialog. The save button builds an InventoryReturn from the remark, the chosen
 * vendor and the login user. It then lowers each item's analysis quantity by the returned quantity
 * and hands the return and the items to returnService. refresh submits the items with the
 * inventoryReturn field to inventoryService on AsyncTask's thread pool when inventory is enabled
 * in both appConfig and inventorySetting, then reloads the items.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.core.MoneyMath;
import app.db.seed.RecyclerViewSetup;
import itemdialog.DialogListener;
import itemdialog.InventoryItemDialog;
import error.ErrorCodes;

import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryReturn;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.restpos.IaOpItemActivity;
import com.dormevo.restpos.IaOpPickItemRecipeActivity;
import task.AsyncTaskCallback;
import task.AsyncTaskRunner;
import util.DateUtil;
import util.ErrorLogger;
import adapters.BaseRecyclerAdapter;
import util.NumberFormatter;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InventoryReturnFragment extends BaseInventoryFragment {

    private Spinner vendorSpinner;
    private List<InventoryAnalysis> analyses;
    private List<InventoryVendor> vendors;
    /**
     * Set only by the save click and read by the submission in saveItemsAsync.
     */
    private InventoryReturn inventoryReturn;

    public void refresh() {
        if (appConfig.isInventoryEnabled() && inventorySetting.isEnable()) {
            saveItemsAsync(items);
        }
        // Runs whether or not a submission was started; executeOnExecutor returns without waiting
        // for the submission to finish.
        reloadItems();
    }

    private void saveItemsAsync(List<InventoryOperationItem> itemList) {
        final List<InventoryOperationItem> finalItems = itemList;
        AsyncTaskRunner runner = new AsyncTaskRunner(new AsyncTaskCallback() {
            private int errorCode;
            @Override
            public void searchDevices() {
                try {
                    inventoryService.submitReturn(inventorySetting, inventoryReturn, finalItems);
                    errorCode = 0;
                } catch (Exception e) {
                    // errorCode is later passed to Toast.makeText as an int, which that method
                    // treats as a string resource id, so the code from ErrorCodes must be one.
                    this.errorCode = ErrorCodes.fromException(e);
                    ErrorLogger.log(e);
                }
            }

            @Override
            public void showFoundDevices() {
                // Zero marks success, and nothing is shown.
                if (this.errorCode != 0) {
                    Toast.makeText(activity, this.errorCode, Toast.LENGTH_LONG).show();
                }
            }

        }, activity);
        runner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[])null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        analyses = activity.getInventoryAnalyses();
        vendors = activity.getInventoryVendors();

        // Names are added in vendor order, so a spinner position is also an index into vendors;
        // the save click depends on this.
        List<String> vendorNames = new ArrayList<>();
        for (InventoryVendor vendor : vendors) {
            vendorNames.add(vendor.getCompanyName());
        }
        ArrayAdapter<String> vendorAdapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_spinner_dropdown_item, vendorNames);
        vendorSpinner.setAdapter(vendorAdapter);
        updateItemList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 31 is handled; it carries the picked inventory
        // items under the key bundleItemPicker.
        if (requestCode == 31 && resultCode == Activity.RESULT_OK) {
            List<InventoryItem> selectedItems = data.getParcelableArrayListExtra(
                    "bundleItemPicker");
            // The new list follows the picker's order. Items picked again keep their existing
            // entry with its entered quantity, and items not picked again are dropped. For
            // example, current entries for ids 5 and 7 and a pick of 7 and 9 give the old entry
            // for 7 followed by a new entry for 9.
            Map<Long, InventoryOperationItem> oldIndex = indexItemsById(items);
            List<InventoryOperationItem> newList = new ArrayList<>();

            for (InventoryItem inventoryItem : selectedItems) {
                long itemId = inventoryItem.getId();
                if (oldIndex.containsKey(itemId)) {
                    newList.add(oldIndex.get(itemId));
                } else {
                    InventoryOperationItem newOperationItem = new InventoryOperationItem();
                    // The first analysis with the same item id supplies location, category, unit
                    // and cost. If none matches, the new entry is still added with those fields
                    // unset.
                    for (InventoryAnalysis analysis : analyses) {
                        if (analysis.getItemId() != inventoryItem.getId())
                            continue;

                        newOperationItem.setLocation(analysis.getLocation());
                        newOperationItem.setCategory(analysis.getCategory());
                        newOperationItem.setItemId(analysis.getItemId());
                        newOperationItem.setUnit(analysis.getUnit());
                        newOperationItem.setRate((float) inventoryItem.getPurchaseStockRate() );
                        // Quantity and check count both start at zero.
                        newOperationItem.setQuantity(0);
                        newOperationItem.setUnitPrice((float) analysis.getCost());
                        newOperationItem.setCheckNum(0);
                        newOperationItem.setAnalysis(analysis);
                        newOperationItem.setItemName(inventoryItem.getItemName());
                        newOperationItem.setOperationType(1);
                        break;
                    }
                    newList.add(newOperationItem);
                }
            }
            // The list is refilled in place rather than reassigned, so anything holding the same
            // list object sees the new contents.
            items.clear();
            items.addAll(newList);
            updateItemList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ia_op_item_return, container, false);

        // These views go into inherited fields that updateItemList and the save click use later.
        // onActivityCreated runs after this and fills the vendor spinner.
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        RecyclerViewSetup.setupList(recyclerView, activity);
        vendorSpinner = v.findViewById(R.id.spPurchaseVendor);
        saveButton = v.findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        remarkEdit = v.findViewById(R.id.etRemark);
        emptyView = v.findViewById(R.id.emptyView);
        return v;
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click; only the save button is handled here.
        super.onClick(v);
        if (v.getId() == R.id.btnSave) {
            // An invalid form stops the save before anything is built or changed.
            if (!isFormValid())
                return;
            inventoryReturn = new InventoryReturn();
            inventoryReturn.setReturnDate(DateUtil.now());
            inventoryReturn.setRemark(remarkEdit.getText().toString());
            // The spinner position indexes vendors because both lists share one order.
            inventoryReturn.setVendorName(vendors.get(vendorSpinner.getSelectedItemPosition()).getCompanyName());
            inventoryReturn.setCreator(activity.getLoginUser().getAccount());

            for (InventoryOperationItem opItem : items) {
                InventoryAnalysis analysis = opItem.getAnalysis();
                // Stock on each analysis is lowered by the returned quantity; for example, 10 on
                // hand and 3 returned leaves 7. These analysis objects are changed in place before
                // saveReturn runs.
                float newQty = (float) MoneyMath.subtract2(analysis.getQty(), opItem.getQuantity());
                analysis.setQty(newQty);
            }

            returnService.saveReturn(inventoryReturn, items);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_choose) {
            // Returns true so the menu click is not passed on to the base handler.
            IaOpPickItemRecipeActivity.start(this, items, 0L);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.inventory_choose, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private class ItemReturnAdapter extends BaseRecyclerAdapter<ItemReturnAdapter.ItemViewHolder> {

        public ItemReturnAdapter(IaOpItemActivity activity) {
            super(activity);
        }

        @Override
        protected void onBindItem(InventoryReturnFragment.ItemReturnAdapter.ItemViewHolder holder, int position) {
            // Rows read the fragment's items list directly, so the adapter holds no copy and
            // getItemCount follows the list size.
            InventoryOperationItem item = InventoryReturnFragment.this.items.get(position);
            holder.itemNameView.setText(item.getItemName());
            holder.unitView.setText(item.getUnit());
            holder.priceView.setText(InventoryReturnFragment.this.currencyFormatter.format(item.getUnitPrice()));
            // The entered return quantity is shown with two decimals, and quantityView shows the
            // analysis stock quantity.
            holder.quantityInputView.setText(NumberFormatter.format(item.getQuantity(), 2));
            holder.amountView.setText(InventoryReturnFragment.this.currencyFormatter.format(item.getAmount()));
            // Reads getAnalysis() on each row, so every entry shown is expected to carry an
            // analysis.
            holder.quantityView.setText(NumberFormatter.format(item.getAnalysis().getQty(), 2));
        }

        @Override
        protected ItemReturnAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(InventoryReturnFragment.this.context).inflate(R.layout.adapter_ia_op_item_return,
                    parent,
                    false);
            return new InventoryReturnFragment.ItemReturnAdapter.ItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return InventoryReturnFragment.this.items.size();
        }

        static class ItemViewHolder extends RecyclerView.ViewHolder {
            final TextView itemNameView;
            final TextView amountView;
            final TextView unitView;
            final TextView priceView;
            final TextView quantityInputView;
            final TextView quantityView;

            ItemViewHolder(View view) {
                super(view);
                itemNameView = view.findViewById(R.id.tvItemName);
                amountView = view.findViewById(R.id.tvItemAmount);
                unitView = view.findViewById(R.id.tvItemUnit);
                priceView = view.findViewById(R.id.tvItemPrice);
                quantityInputView = view.findViewById(R.id.tvItemQty);
                quantityView = view.findViewById(R.id.tvQty);
            }
        }
    }

    private void updateItemList() {
        // A new adapter is built on every call, replacing the previous one along with its click
        // listener.
        if (items.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
            final InventoryReturnFragment.ItemReturnAdapter adapter = new InventoryReturnFragment.ItemReturnAdapter(activity);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The dialog gets the list entry itself. When it reports a result every row is
                    // redrawn, since which row changed is not tracked.
                    InventoryItemDialog itemDialog = new InventoryItemDialog(context, items.get(position));
                    itemDialog.setOnResultListener(new DialogListener.OnDialogResultListener<InventoryOperationItem>() {
                        @Override
                        public void onResult(InventoryOperationItem data) {
                            adapter.notifyDataSetChanged();
                        }
                    });
                    itemDialog.show();
                }
            });
        } else {
            // With no items, the list and the save button are hidden, so a save cannot start on an
            // empty return.
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
        }
    }
}
