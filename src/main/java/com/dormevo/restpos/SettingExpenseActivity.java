/*
 * Lets the user keep expense categories and their items through an ExpenseStore. Every change goes
 * to the store first, and then refresh reloads both lists from it. The selected category decides
 * which items appear: refresh keeps it, falls back to the first category when none is set, and
 * filters all stored items down to that category's id.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.dormevo.pos.bean.ExpenseCategory;
import com.dormevo.pos.bean.ExpenseItem;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import presenter.ExpenseStore;

/**
 * The expense categories and their items: add a category, pick one, add its items (an item may
 * be paid from the cash drawer); a long press deletes a category (with its items) or an item.
 */
public class SettingExpenseActivity extends AppCompatActivity implements View.OnClickListener {

    private ExpenseStore store;
    private ListView categoryList;
    private ListView itemList;
    private EditText categoryField;
    private EditText itemField;
    private CheckBox payInOutBox;
    /**
     * Both lists are replaced on each refresh. The click handlers index into them by position, so
     * they must match the adapters set alongside them.
     */
    private List<ExpenseCategory> categories = new ArrayList<>();
    private List<ExpenseItem> items = new ArrayList<>();
    /**
     * Kept across refreshes as the object from an earlier load; only its id is compared with the
     * items' category ids.
     */
    private ExpenseCategory selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.titleExpenseSetting);
        setContentView(R.layout.activity_setting_expense);
        store = new ExpenseStore(this);
        categoryList = findViewById(R.id.lvCategory);
        itemList = findViewById(R.id.lvItem);
        categoryField = findViewById(R.id.etCategory);
        itemField = findViewById(R.id.etItem);
        payInOutBox = findViewById(R.id.cbPayInOut);
        findViewById(R.id.btnAddCategory).setOnClickListener(this);
        findViewById(R.id.btnAddItem).setOnClickListener(this);
        categoryList.setOnItemClickListener((p, v, position, id) -> select(categories.get(position)));
        categoryList.setOnItemLongClickListener((p, v, position, id) -> {
            store.deleteCategory(categories.get(position).getId());
            // Clearing the selection lets refresh fall back to the first remaining category, or to
            // none when the last one was deleted.
            selected = null;
            refresh();
            return true;
        });
        itemList.setOnItemLongClickListener((p, v, position, id) -> {
            store.deleteItem(items.get(position).getId());
            refresh();
            return true;
        });
        refresh();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAddCategory) {
            String name = categoryField.getText().toString().trim();
            // A blank or all-space name adds nothing.
            if (!TextUtils.isEmpty(name)) {
                ExpenseCategory category = new ExpenseCategory();
                category.setCategoryName(name);
                store.saveCategory(category);
                categoryField.setText("");
                // The new category becomes the selection, so its empty item list shows at once.
                selected = category;
                refresh();
            }
        } else if (v.getId() == R.id.btnAddItem) {
            String name = itemField.getText().toString().trim();
            // An item needs a selected category to belong to; without one the tap is ignored.
            if (selected != null && !TextUtils.isEmpty(name)) {
                ExpenseItem item = new ExpenseItem();
                item.setCategoryId(selected.getId());
                item.setItemName(name);
                item.setPayInOut(payInOutBox.isChecked());
                store.saveItem(item);
                itemField.setText("");
                refresh();
            }
        }
    }

    private void select(ExpenseCategory category) {
        selected = category;
        refresh();
    }

    private void refresh() {
        categories = store.categories();
        // Example: with categories A and B and nothing selected, A becomes the selection, and only
        // items whose category id equals A's id are listed.
        if (selected == null && !categories.isEmpty()) {
            selected = categories.get(0);
        }
        categoryList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, categories));
        // Rebuilt from all stored items on each refresh; with no category selected it stays empty.
        items = new ArrayList<>();
        for (ExpenseItem item : store.items()) {
            if (selected != null && item.getCategoryId() == selected.getId()) {
                items.add(item);
            }
        }
        itemList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
    }
}
