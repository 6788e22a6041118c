package com.dormevo.restpos;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.dormevo.pos.bean.Item;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.db.PosDatabase;
import helper.ItemIdUtil;

/**
 * Picks items: the "bundleItemPicker" extra ("3,7") gives the items checked at the start; Save
 * returns the checked items under the same key.
 */
public class MgrItemPickerActivity extends AppCompatActivity {
    private final List<Item> items = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_list);
        setTitle(R.string.psChooseItemRetail);
        List<String> names = new ArrayList<>();
        try (Cursor c = PosDatabase.get(this).getReadableDatabase()
                .rawQuery("SELECT id, name, price, categoryId FROM rest_item ORDER BY categoryId, sequence, id", null)) {
            while (c.moveToNext()) {
                Item item = new Item();
                item.setId(c.getLong(0));
                item.setName(c.getString(1));
                item.setPrice(c.getDouble(2));
                item.setCategoryId(c.getInt(3));
                items.add(item);
                names.add(item.getName());
            }
        }
        listView = findViewById(R.id.listView);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        List<Long> chosen = ItemIdUtil.parse(getIntent().getStringExtra("bundleItemPicker"));
        for (int i = 0; i < items.size(); i++) {
            listView.setItemChecked(i, chosen.contains(items.get(i).getId()));
        }
        findViewById(R.id.emptyView).setVisibility(items.isEmpty() ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_save) {
            ArrayList<Item> picked = new ArrayList<>();
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            for (int i = 0; i < items.size(); i++) {
                if (checked.get(i)) {
                    picked.add(items.get(i));
                }
            }
            Intent data = new Intent();
            data.putParcelableArrayListExtra("bundleItemPicker", picked);
            setResult(RESULT_OK, data);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
