/*
 * Multi-select picker of stock items for an operation. start turns the operation's items into an
 * array of item ids and launches this screen for a result from the fragment. onCreate loads the
 * category's items, shows their names with checkboxes and ticks those whose id is in the array.
 * done gathers the ticked items and returns them as a parcelable list.
 */
package com.dormevo.restpos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import z1.InventoryPresenter;

/**
 * Picks the stock items of an operation (those of a category, 0: all); the items already on the
 * operation start ticked. Done returns them under "bundleItemPicker" (request 31).
 */
public class IaOpPickItemRecipeActivity extends AppCompatActivity {

    private static final String EXTRA_SELECTED = "selectedIds";
    private static final String EXTRA_CATEGORY = "categoryId";

    private final List<InventoryItem> stockItems = new ArrayList<>();
    private ListView listView;

    public static void start(Fragment fragment, List<InventoryOperationItem> items, long categoryId) {
        // Only the ids travel in the intent; a long[] is enough to restore the ticks.
        long[] ids = new long[items.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = items.get(i).getItemId();
        }
        Intent intent = new Intent(fragment.requireContext(), IaOpPickItemRecipeActivity.class)
                .putExtra(EXTRA_SELECTED, ids).putExtra(EXTRA_CATEGORY, categoryId);
        fragment.startActivityForResult(intent, 31);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ia_op_pick_item);
        setTitle(R.string.inventoryItemRetail);
        // An anonymous InventoryPresenter subclass supplies the items; the category is 0 when the
        // extra is absent.
        stockItems.addAll(new InventoryPresenter<Activity>(this) { }.items(getIntent().getLongExtra(EXTRA_CATEGORY, 0), 0));
        List<String> names = new ArrayList<>();
        for (InventoryItem item : stockItems) {
            names.add(item.getName());
        }
        listView = findViewById(R.id.listView);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        long[] selected = getIntent().getLongArrayExtra(EXTRA_SELECTED);
        // Every item is compared with every selected id. With items of ids 5, 7 and 9 and a
        // selection of {5, 9}, rows 0 and 2 are ticked, because row indexes match stockItems.
        for (int i = 0; i < stockItems.size(); i++) {
            // A missing array is treated as empty, so nothing starts ticked.
            for (long id : selected == null ? new long[0] : selected) {
                if (stockItems.get(i).getId() == id) {
                    listView.setItemChecked(i, true);
                }
            }
        }
        findViewById(R.id.btnSave).setOnClickListener(v -> done());
    }

    private void done() {
        ArrayList<InventoryItem> picked = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < stockItems.size(); i++) {
            // Positions map straight to stockItems because the names were added to the adapter in
            // the same order.
            if (checked.get(i)) {
                picked.add(stockItems.get(i));
            }
        }
        // The result carries InventoryItem records from this screen's list, not the operation
        // items passed to start.
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("bundleItemPicker", picked));
        finish();
    }
}
