/*
 * Shows inventory items by category: a grid of categories filters a recycler list of items, and an
 * options menu adds items, imports a file or exports the shown items to CSV. The data comes from
 * the presenter. onActivityCreated asks it for categories, items and fields, and the presenter
 * callbacks onCategoriesLoaded, onItemsLoaded and onFieldsLoaded replace the shared lists.
 * allItems holds everything loaded, while filteredItems holds the subset whose category id equals
 * selectedCategoryId. The item list redraws from filteredItems after a grid click or an item load
 * or save. Edit and pair-picker dialogs send their results back to the presenter.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.restpos.InventoryRecipeActivity;
import com.dormevo.retail.pos.st.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import b2.OrderPriceUpdater;
import b2.RecyclerUtils;
import launcher.BarcodeLauncher;
import util.CsvWriter;
import m1.GridLayoutHelper;
import dialog.MessageDialog;
import common.Clock;
import util.ErrorLogger;
import app.storage.PermissionHelper;
import app.io.FileUtils;
import v1.ItemAdapter;
import x1.ItemEditDialog;
import x1.PairPickerDialog;
import z1.InventoryRecipePresenter;

public class InventoryRecipeFragment extends BaseFragment {

    private View rootView;
    private InventoryRecipeActivity activity;
    private TextView emptyView;
    private GridView gridView;
    private FieldAdapter fieldAdapter;
    private RecyclerView recyclerView;
    private ItemAdapter itemAdapter;
    private List<InventoryItem> filteredItems;   // currently displayed
    private List<InventoryItem> allItems;         // all loaded items
    private List<Field> categories;
    private List<Field> fields;
    /**
     * Category id that the list filter and the grid highlight compare against; it stays 0 until
     * setupCategoryGrid picks the first category.
     */
    private long selectedCategoryId;
    /**
     * Grid position of the selected category, passed to ItemEditDialog as the category index;
     * setupCategoryGrid does not reset it.
     */
    private int selectedIndex = 0;
    /**
     * Last stock-unit and purchase-unit pair chosen in the pair picker, kept after the presenter
     * call.
     */
    private Field selectedField;
    private Field pairedField;

    // Presenter
    private InventoryRecipePresenter presenter;

    // --- Lifecycle ---
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu and onOptionsItemSelected are never called for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a later onCreateView returns the same hierarchy and
        // widgets instead of inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_list_inventory_recipe, container, false);
            recyclerView = rootView.findViewById(R.id.recyclerView);
            // Relies on activity, which onAttach sets before onCreateView runs.
            RecyclerUtils.setup(recyclerView, activity);
            emptyView = rootView.findViewById(R.id.emptyView);
            gridView = rootView.findViewById(R.id.gridView);
            rootView.findViewById(R.id.hsvCategory).setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(R.string.inventoryItemRetail);
        // The lists must exist before the load requests, because each callback clears and refills
        // them. onItemsLoaded filters with whatever selectedCategoryId holds at that moment, and
        // only setupCategoryGrid sets it.
        initLists();
        presenter = activity.createPresenter();
        presenter.loadCategories();
        presenter.loadItems();
        presenter.loadFields();

    }

    @Override
    public void onAttach(Activity activity) {
        // The cast means the host must be an InventoryRecipeActivity; any other activity throws
        // ClassCastException here.
        this.activity = (InventoryRecipeActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.inventory_add_import_export, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_add) {
            // A null item opens the dialog for a new item, preset to the selected grid position.
            showItemEditDialog(null, selectedIndex);

        } else if (id == R.id.menu_import) {
            BarcodeLauncher.selectImportFile(activity, preferences.getExportFolder());

        } else if (id == R.id.menu_export) {
            // Export runs only when the saved export folder is accessible; otherwise a
            // no-permission notice is shown.
            if (PermissionHelper.hasFolderAccess(preferences.getExportFolder())) {
                exportCsv();
            } else {
                OrderPriceUpdater.showNoPermission(activity);
            }
        }
        // The superclass result is returned even when a menu entry was handled here.
        return super.onOptionsItemSelected(item);
    }

    // --- Init ---

    private void initLists() {
        filteredItems = new ArrayList<>();
        allItems = new ArrayList<>();
        categories = new ArrayList<>();
        fields = new ArrayList<>();
    }

    // --- Category grid ---

    private void setupCategoryGrid() {
        // Grid layout is sized from the current category count, so this must run after categories
        // are filled.
        GridLayoutHelper.setup(activity, gridView, categories.size());
        fieldAdapter = new FieldAdapter();
        gridView.setAdapter(fieldAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // A click sets both the id and the position, redraws the highlight, then
                // re-filters and refreshes the list.
                selectedCategoryId = categories.get(pos).getId();
                selectedIndex = pos;
                fieldAdapter.notifyDataSetChanged();
                filterItemsByCategory();
                refreshList();
            }
        });
        // Select first category by default
        if (!categories.isEmpty()) {
            selectedCategoryId = categories.get(0).getId();
        }
        // Redraws so the default selection is highlighted; with no categories the grid is empty
        // and selectedCategoryId keeps its old value.
        fieldAdapter.notifyDataSetChanged();
    }

    // --- Item list ---

    private void setupItemList() {
        // The adapter is built once around the filteredItems instance; later loads refill that
        // same list instead of replacing it.
        if (itemAdapter == null) {
            itemAdapter = new ItemAdapter(filteredItems, activity);
            itemAdapter.setOnItemClickListener(new ItemAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int i) {
                    // The click position indexes filteredItems, so an item in the third row of the
                    // list is filteredItems.get(2).
                    showItemEditDialog(filteredItems.get(i), selectedIndex);
                }
            });
            recyclerView.setAdapter(itemAdapter);
        }
    }

    /**
     * item is null for a new entry; categoryIndex is a grid position, not a category id.
     */
    private void showItemEditDialog(InventoryItem item, int categoryIndex) {
        ItemEditDialog dialog = new ItemEditDialog(activity, item, categoryIndex, allItems, categories, fields);
        dialog.setListener(new ItemEditDialog.ItemEditListener() {

            @Override
            public void onSave(InventoryItem item) {
                presenter.saveItem(item);
                dialog.dismiss();
            }

            @Override
            public void onAction(int action, InventoryItem item) {
                // 1 = update, 2 = delete
                if (action == 1) {
                    // Any action code other than 1 or 2 leaves the dialog open and does nothing.
                    presenter.updateItem(item);
                    dialog.dismiss();
                } else if (action == 2) {
                    presenter.deleteItem(item);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    private void refreshList() {
        // The empty view shows only when the selected category has no items.
        if (filteredItems.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        // refreshList needs itemAdapter, so it must only run after setupItemList.
        itemAdapter.setItems(filteredItems);
        itemAdapter.notifyDataSetChanged();
    }

    private void filterItemsByCategory() {
        // Rebuilt from scratch with an exact id match: with selectedCategoryId 3, only items whose
        // category id is 3 are kept. An item whose category is not in the grid is never listed.
        filteredItems.clear();
        for (InventoryItem item : allItems) {
            if (item.getCategoryId() == selectedCategoryId) {
                filteredItems.add(item);
            }
        }
    }

    /**
     * Adapter for the category grid; it reads categories directly, so it reflects the list's
     * current contents on each redraw.
     */
    class FieldAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, since categories are looked up by index.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            Field field = categories.get(position);
            // Recycled cells reuse their ViewHolder from the tag; only new cells inflate the
            // layout.
            if (convertView == null) {
                convertView = activity.getLayoutInflater()
                        .inflate(R.layout.adapter_category_item_picker, parent, false);
                holder = new ViewHolder();
                holder.name = convertView.findViewById(R.id.tvName);
                holder.layout = convertView.findViewById(R.id.buttonItemLayout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(field.getName());

            // Highlight matches by id, so the selected category stays marked even if its position
            // changes after a reload.
            if (selectedCategoryId == categories.get(position).getId()) {
                holder.layout.setBackgroundResource(R.drawable.bg_btn_item_selected);
            } else {
                holder.layout.setBackgroundResource(R.drawable.bg_btn_item_selector);
            }

            return convertView;
        }

        private class ViewHolder {
            TextView name;
            LinearLayout layout;
        }
    }

    // --- Export ---

    public void exportCsv() {
        // Only the items of the selected category are exported; with none, a short "empty" toast
        // is shown instead.
        if (filteredItems.size() > 0) {
            String[] title = new String[]{
                    getString(R.string.inventoryRecipeName),
                    getString(R.string.inventoryStockUnit),
                    getString(R.string.inventoryItemPurchaseUnit),
                    getString(R.string.inventoryItemPurchaseStockRate), getString(R.string.lbWarnQty)};
            List<String[]> data = new ArrayList<>();
            for (InventoryItem item : filteredItems) {
                // Five cells per row, in the same order as the title columns.
                String[] info = new String[5];
                info[0] = item.getItemName();
                info[1] = item.getStockUnit();
                info[2] = item.getPurchaseUnit();
                info[3] = item.getPurchaseStockRate() + "";
                info[4] = item.getWarmQty() + "";
                data.add(info);
            }

            try {
                String time = Clock.timestamp();
                String fileName = "Inventory_Recipe_" + time + ".csv";
                // The CSV is written to the cache directory first and then copied into the export
                // folder URI. The path shown to the user is built from the URI string plus the
                // file name.
                String outputPath = activity.getCacheDir().getPath() + "/" + fileName;
                CsvWriter.write(outputPath, title, data);
                String pathStr = preferences.getExportFolder();
                PermissionHelper.copyToFolder(activity, Uri.parse(pathStr), fileName, outputPath);
                String path = pathStr + "/" + fileName;
                MessageDialog dialog = new MessageDialog(activity);
                dialog.setMessage(getString(R.string.exportSuccessMsg) + " " + FileUtils.getDisplayPath(path));
                dialog.show();
            } catch (IOException ex) {
                ErrorLogger.log(ex);
                Toast.makeText(activity, getString(R.string.setFail), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity, R.string.empty, Toast.LENGTH_LONG).show();
        }
    }

    public void onCategoriesLoaded(Map<String, Object> response) {
        categories.clear();
        // The serviceData entry is cast without a check; if it is missing, addAll throws
        // NullPointerException.
        categories.addAll((List<Field>) response.get("serviceData"));
        // setupCategoryGrid selects categories.get(0) when at least one category exists.
        setupCategoryGrid();
    }

    public void onItemsLoaded(Map<String, Object> response) {
        allItems.clear();
        allItems.addAll((List<InventoryItem>) response.get("serviceData"));
        // Order matters: filter first, then create the adapter if needed, then refresh, which uses
        // that adapter.
        filterItemsByCategory();
        setupItemList();
        refreshList();
    }

    public void onFieldsLoaded(Map<String, Object> response) {
        fields.clear();
        // Fields are only stored for the edit and pair dialogs; nothing is redrawn here.
        fields.addAll((List<Field>) response.get("serviceData"));
    }

    public void showPairPickerDialog(Uri uri) {
        PairPickerDialog dialog = new PairPickerDialog(activity, categories, fields);
        dialog.setCancelable(true);
        dialog.setOnPairedListener(new PairPickerDialog.PairListener() {
            @Override
            public void onPaired(Field stockUnitField, Field purchaseUnitField) {
                selectedField = stockUnitField;
                pairedField = purchaseUnitField;
                // The presenter gets the import URI, the chosen pair and every loaded item, not
                // just the filtered ones.
                presenter.savePairs(uri, selectedField, pairedField, allItems);
            }
        });
        dialog.show();
    }

    public void onItemsReloaded(Map<String, Object> response) {
        // A reload takes the same path as the first load, so the current category filter is
        // reapplied.
        onItemsLoaded(response);
    }

    public void onItemsSaved(List<InventoryItem> items) {
        // A null list means the save failed; the existing items stay as they were.
        if (items != null) {
            allItems.clear();
            allItems.addAll(items);
            filterItemsByCategory();
            refreshList();
            Toast.makeText(activity, getString(R.string.msgSavedSuccess), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, getString(R.string.setFail), Toast.LENGTH_LONG).show();
        }
    }
}
