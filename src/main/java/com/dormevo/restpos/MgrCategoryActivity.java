package com.dormevo.restpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dormevo.pos.bean.Category;
import com.dormevo.retail.pos.st.R;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.DragItemAdapter;
import app.adapter.ItemListAdapter;
import app.db.PosDatabase;
import app.dialog.BaseEditDialog;
import util.ColorParser;
import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Menu categories (rest_category): a drag-sort list (top row first on the sale screen's grid), and
 * a dialog that adds or edits a category's name and colours. A category that still holds items is
 * not deleted.
 */
public class MgrCategoryActivity extends AppCompatActivity {
    private final List<Category> categories = new ArrayList<>();
    private DragItemAdapter<Category> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgr_category);
        setTitle(R.string.titleCategory);
        DragSortListView list = findViewById(R.id.listView);
        adapter = new DragItemAdapter<Category>(this, categories) {
            @Override
            public void saveSequence() {
                for (int i = 0; i < categories.size(); i++) {
                    ContentValues v = new ContentValues();
                    v.put("sequence", i + 1);
                    db().update("rest_category", v, "id = ?", new String[]{String.valueOf(categories.get(i).getId())});
                }
            }

            @Override
            public void bindItem(Category category, View view) {
                ItemListAdapter.ItemViewHolder holder = (ItemListAdapter.ItemViewHolder) view.getTag();
                holder.nameView.setText(category.getName());
                holder.colorLayout.setBackgroundColor(ColorParser.parse(category.getBackgroundColor()));
            }
        };
        list.setAdapter(adapter);
        list.setDropListener((from, to) -> {
            if (from != to) {
                Category moved = categories.get(from);
                adapter.removeAt(from);
                adapter.insertAt(moved, to);
                adapter.onSequenceChanged();
                adapter.notifyDataSetChanged();
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> new CategoryDialog(this, categories.get(position)).show());
        load();
    }

    private SQLiteDatabase db() {
        return PosDatabase.get(this).getWritableDatabase();
    }

    private void load() {
        categories.clear();
        try (Cursor c = db().rawQuery("SELECT id, name, backgroundColor, fontColor FROM rest_category"
                + " ORDER BY sequence, id", null)) {
            while (c.moveToNext()) {
                Category category = new Category();
                category.setId(c.getLong(0));
                category.setName(c.getString(1));
                category.setBackgroundColor(c.getString(2));
                category.setFontColor(c.getString(3));
                categories.add(category);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void save(Category category) {
        ContentValues v = new ContentValues();
        v.put("name", category.getName());
        v.put("backgroundColor", category.getBackgroundColor());
        v.put("fontColor", category.getFontColor());
        if (category.getId() == 0) {
            v.put("sequence", categories.size() + 1);
            db().insert("rest_category", null, v);
        } else {
            db().update("rest_category", v, "id = ?", new String[]{String.valueOf(category.getId())});
        }
        load();
    }

    private void delete(Category category) {
        String[] id = {String.valueOf(category.getId())};
        try (Cursor c = db().rawQuery("SELECT COUNT(*) FROM rest_item WHERE categoryId = ?", id)) {
            c.moveToFirst();
            if (c.getInt(0) > 0) {
                Toast.makeText(this, R.string.msgCategoryHasItems, Toast.LENGTH_LONG).show();
                return;
            }
        }
        db().delete("rest_category", "id = ?", id);
        load();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            new CategoryDialog(this, null).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private final class CategoryDialog extends BaseEditDialog {
        private final EditText nameInput;
        private final Button backgroundButton;
        private final Button fontButton;
        private final Category category;
        private String backgroundColor;
        private String fontColor;

        CategoryDialog(Context context, Category category) {
            super(context, R.layout.dialog_mgr_category);
            setTitle(R.string.titleCategory);
            if (category == null) {
                category = new Category();
                category.setBackgroundColor(context.getString(R.color.white));
                category.setFontColor(context.getString(R.color.black));
            }
            this.category = category;
            backgroundColor = category.getBackgroundColor();
            fontColor = category.getFontColor();
            nameInput = findViewById(R.id.etName);
            backgroundButton = findViewById(R.id.btnBackground);
            fontButton = findViewById(R.id.btnFontColor);
            backgroundButton.setOnClickListener(this);
            fontButton.setOnClickListener(this);
            deleteButton.setVisibility(category.getId() == 0 ? View.GONE : View.VISIBLE);
            nameInput.setText(category.getName());
            showColors();
            final Category shown = category;
            setOnDeleteListener(() -> delete(shown));
        }

        private void showColors() {
            backgroundButton.setBackgroundColor(ColorParser.parse(backgroundColor));
            fontButton.setBackgroundColor(ColorParser.parse(fontColor));
        }

        private void pick(String color, boolean background) {
            new AmbilWarnaDialog(getContext(), ColorParser.parse(color), new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onOk(AmbilWarnaDialog dialog, int picked) {
                    String text = "#" + Integer.toHexString(picked);
                    if (background) {
                        backgroundColor = text;
                    } else {
                        fontColor = text;
                    }
                    showColors();
                }

                @Override
                public void onCancel(AmbilWarnaDialog dialog) {
                }
            }).show();
        }

        @Override
        public void onClick(View v) {
            if (v == backgroundButton) {
                pick(backgroundColor, true);
            } else if (v == fontButton) {
                pick(fontColor, false);
            } else if (v == saveButton) {
                String name = nameInput.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    nameInput.setError(getContext().getString(R.string.errorEmpty));
                    return;
                }
                category.setName(name);
                category.setBackgroundColor(backgroundColor);
                category.setFontColor(fontColor);
                save(category);
                dismiss();
            }
            super.onClick(v);
        }
    }
}
