/*
 * Shows the items of one category at one location with their counted and recorded stock, and saves
 * the changed counts as an inventory check. onActivityCreated fills both spinners and asks the
 * presenter for the first category and location. The presenter's results come back through
 * onDataLoaded, which links each item to its stock record and shows the list. Tapping a row opens
 * an item dialog, and save collects the changed items. On confirmation it updates the stock
 * records in memory and passes the check to the presenter. onItemsConfirmed then optionally syncs
 * it in the background and refreshes the view.
 */
package com.dormevo.restpos.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import adapters.BaseRecyclerAdapter;
import task.AsyncTaskCallback;
import task.AsyncTaskRunner;
import app.util.number.QuantityFormatter;
import app.dialog.BaseConfirmDialog;
import dialogs.ItemDialog;
import error.ErrorCodes;
import app.core.MoneyMath;
import dialog.ConfirmDialog2;
import app.db.seed.ListUtils;
import app.db.seed.RecyclerViewSetup;
import util.DateUtil;
import util.ErrorLogger;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.restpos.IaOpItemActivity;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fragment for counting the stock of a category at a location and saving it as an inventory check.
 */
public class InventoryCheckFragment extends BaseInventoryFragment {

    private Spinner locationSpinner;
    private Spinner categorySpinner;
    /**
     * Ids of the current spinner selections; the spinner listeners compare against these to decide
     * whether a reload is needed.
     */
    private long categoryId;
    private long locationId;

    private List<Field> locations;
    private List<Field> categories;
    /**
     * Stock records loaded once in onActivityCreated; onDataLoaded matches them to each newly
     * loaded item list by item name.
     */
    private List<InventoryAnalysis> analysisList;
    private List<InventoryOperationItem> operationItems;
    private InventoryCheck inventoryCheck;

    /**
     * Runs syncInventoryCheck on the shared thread pool so the network call stays off the UI
     * thread. Any exception becomes a string resource code that is logged and shown as a long
     * toast once the task finishes.
     */
    private void saveInventoryCheck(final List<InventoryOperationItem> selectedItems) {
        new AsyncTaskRunner(new AsyncTaskCallback() {

            private int errorCode;

            @Override
            public void onPostExecute() {
                if (errorCode != 0) {
                    Toast.makeText(activity, errorCode, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void doInBackground() {
                try {
                    inventoryService.syncInventoryCheck(syncConfig, inventoryCheck, selectedItems);
                    // Reset on success so the callback shows no toast.
                    errorCode = 0;
                } catch (Exception e) {
                    errorCode = ErrorCodes.fromException(e);
                    ErrorLogger.log(e);
                }

            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    @Override
    public boolean canSave() {
        // Save is possible only when at least one loaded item is flagged as updated.
        return getUpdatedItems().size() > 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // All three lists come from the activity's data service. The spinner adapters below are
        // built from the names of these same lists, so spinner positions are used as indexes into
        // them.
        locations = activity.dataService.getLocations();
        categories = activity.dataService.getCategorys();
        analysisList = activity.dataService.getAnalysis();

        List<String> categoryList = ListUtils.toNames(categories);
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_spinner_dropdown_item, categoryList);
        categorySpinner.setAdapter(categoryAdapter);

        List<String> locationList = ListUtils.toNames(locations);
        ArrayAdapter<String> locationAdapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_spinner_dropdown_item, locationList);
        locationSpinner.setAdapter(locationAdapter);

        // The first entries are the initial selection, and get(0) throws if either list is empty.
        // Setting the ids here also means the spinners' first onItemSelected for position 0
        // matches them and triggers no second load.
        categoryId = categories.get(0).getId();
        locationId = locations.get(0).getId();

        presenter.loadOperationItems(categoryId, locationId);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the save button is handled here; every other click goes to the base class alone.
        switch (v.getId()) {
            case R.id.btnSave:
                final List<InventoryOperationItem> updateItems = getUpdatedItems();
                if (updateItems.size() > 0) {
                    ConfirmDialog2 confirmDialog = new ConfirmDialog2(activity);
                    confirmDialog.setMessage(R.string.msgConfirmSave);
                    confirmDialog.setOnConfirmListener(new ConfirmDialog2.ConfirmListener() {

                        @Override
                        public void onConfirm() {

                            // One check object is kept for the fragment's lifetime and overwritten
                            // on each save.
                            if (inventoryCheck == null) {
                                inventoryCheck = new InventoryCheck();
                            }
                            inventoryCheck.setCheckDate(DateUtil.currentDateTime());
                            // Names are read at confirm time from the current spinner positions,
                            // not from categoryId or locationId.
                            String location = locations.get(locationSpinner.getSelectedItemPosition()).getName();
                            inventoryCheck.setLocation(location);
                            String category = categories.get(categorySpinner.getSelectedItemPosition()).getName();
                            inventoryCheck.setCategory(category);
                            inventoryCheck.setRemark(remarkEdit.getText().toString());
                            inventoryCheck.setCreator(activity.getCurrentUser().getAccount());
                            // Sums item amounts into the check total. It also adjusts each linked
                            // stock record by the difference between the counted number and the
                            // item's quantity, using the MoneyMath helpers. For example, with
                            // amounts 3.5 and 6.5 the total t is 10.0.
                            double t = 0;
                            for (InventoryOperationItem item : updateItems) {
                                t = t + item.getAmount();
                                InventoryAnalysis a = item.getAnalysis();
                                double diff = MoneyMath.subtract2(item.getCheckNum(), item.getQuantity());
                                a.setQty(MoneyMath.add2(a.getQty(), diff));
                            }
                            inventoryCheck.setAmount(t);

                            // The presenter performs the save; onItemsConfirmed is the follow-up
                            // that syncs and refreshes.
                            presenter.addInventoryCheck(inventoryCheck, updateItems);

                        }
                    });
                    confirmDialog.showDialog();

                } else {
                    Toast.makeText(activity, R.string.lbNothingChange, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_ia_op_item_count, container, false);

        locationSpinner = rootView.findViewById(R.id.spFromLocation);
        categorySpinner = rootView.findViewById(R.id.spToLocation);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        RecyclerViewSetup.setupList(recyclerView, activity);
        saveButton = rootView.findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        remarkEdit = rootView.findViewById(R.id.etRemark);
        emptyView = rootView.findViewById(R.id.emptyView);

        // Each selection change reloads the item list for the new pair of ids. Reselecting the
        // current value is ignored, so repeated callbacks for the same entry cost nothing.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                long newCategoryId = categories.get(position).getId();
                if (categoryId != newCategoryId) {
                    categoryId = newCategoryId;
                    presenter.loadOperationItems(categoryId, locationId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                long newLocationId = locations.get(position).getId();
                if (locationId != newLocationId) {
                    locationId = newLocationId;
                    presenter.loadOperationItems(categoryId, locationId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        return rootView;
    }

    /**
     * Background sync happens only when the app is in sync mode and the sync config is enabled.
     * The view is refreshed in every case.
     */
    public void onItemsConfirmed(List<InventoryOperationItem> items) {
        if (appConfig.isSyncMode() && syncConfig.isEnable()) {
            saveInventoryCheck(items);
        }
        refreshView();
    }

    /**
     * Expects the item list under the "serviceData" key and stores it both as the shared items
     * field and as operationItems. Each item whose name matches a stock record gets that record
     * and a count reset to 0. If two records share a name, the later one in analysisList wins.
     */
    public void onDataLoaded(Map<String, Object> map) {
        items = operationItems = (List<InventoryOperationItem>) map.get("serviceData");
        for (InventoryAnalysis a : analysisList) {
            for (InventoryOperationItem operationItem : operationItems) {
                if (operationItem.getItemName().equals(a.getItemName())) {
                    operationItem.setAnalysis(a);
                    operationItem.setCheckNum(0f);
                }
            }
        }

        showItemList();
    }

    /**
     * Copies items, then removes unflagged entries through the iterator so the shared list is left
     * untouched. For example, 5 items with 2 flagged yield a list of 2.
     */
    public List<InventoryOperationItem> getUpdatedItems() {
        List<InventoryOperationItem> updateItems = new ArrayList<>(items);
        Iterator<InventoryOperationItem> it = updateItems.iterator();
        while (it.hasNext()) {
            InventoryOperationItem item = it.next();
            if (!item.isUpdate()) {
                it.remove();
            }
        }
        return updateItems;
    }

    /**
     * A fresh adapter is built on each call. The empty view and the list with its save button are
     * shown exclusively of each other.
     */
    private void showItemList() {
        if (items.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
            OperationItemAdapter adapter = new OperationItemAdapter(activity);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    // The dialog edits the tapped item in place; its result only triggers a redraw
                    // of the adapter.
                    ItemDialog dialog = new ItemDialog(context, items.get(position));
                    dialog.setOnResultListener(new BaseConfirmDialog.OnDialogResultListener<InventoryOperationItem>() {
                        @Override
                        public void onResult(InventoryOperationItem inventoryOperationItem) {
                            adapter.refresh();
                        }
                    });
                    dialog.show();
                }
            });
            recyclerView.setAdapter(adapter);

        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the fragment's items field directly, so row count and content follow whatever list was
     * last loaded.
     */
    private class OperationItemAdapter extends BaseRecyclerAdapter<OperationItemAdapter.ViewHolder> {

        public OperationItemAdapter(IaOpItemActivity activity) {
            super(activity);
        }

        @Override
        protected void bindItem(ViewHolder holder, int position) {
            InventoryOperationItem item = items.get(position);
            holder.itemNameView.setText(item.getItemName());
            holder.checkQtyView.setText(QuantityFormatter.format(item.getCheckNum(), 2));
            // Shows the quantity of the linked stock record, which the save step adjusts in
            // memory.
            holder.analysisQtyView.setText(QuantityFormatter.format(item.getAnalysis().getQty(), 2));
            holder.amountView.setText(currencyFormatter.format(item.getAmount()));

        }

        @Override
        protected ViewHolder createViewHolder(ViewGroup parent) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapter_ia_op_item_count, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            final TextView itemNameView;
            final TextView checkQtyView;
            final TextView analysisQtyView;
            final TextView amountView;

            ViewHolder(View v) {
                super(v);
                itemNameView = v.findViewById(R.id.tvItemName);
                checkQtyView = v.findViewById(R.id.tvItemQty);
                analysisQtyView = v.findViewById(R.id.tvQty);
                amountView = v.findViewById(R.id.tvItemTotal);
            }
        }
    }
}
