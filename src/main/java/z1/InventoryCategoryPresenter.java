/*
 * Lists the shop categories and adds, renames or deletes them in rest_category. Each change is
 * followed by a fresh list for the screen, posted to the main thread.
 */
package z1;

import android.content.ContentValues;

import com.dormevo.pos.bean.Field;
import com.dormevo.restpos.InventoryCategoryActivity;

import java.util.ArrayList;
import java.util.List;

/** The shop categories that stock items are grouped by. */
public class InventoryCategoryPresenter extends InventoryPresenter<InventoryCategoryActivity> {

    public InventoryCategoryPresenter(InventoryCategoryActivity activity) {
        super(activity);
    }

    public void loadCategories() {
        ArrayList<Field> list = new ArrayList<>(categoryFields());
        post(() -> view.onCategoriesLoaded(result(list)));
    }

    /** 1 adds (at the end), 2 renames, 3 deletes a category with no items. */
    public void execute(int mode, Field field) {
        // Built before any insert, so in mode 1 it holds the field's old id and goes unused.
        String[] id = {String.valueOf(field.getId())};
        ContentValues v = new ContentValues();
        v.put("name", field.getName());
        if (mode == 1) {
            // A new category's sequence is the current count plus one, e.g. 4 categories give 5,
            // which puts it last in the sequence order.
            v.put("sequence", categories().size() + 1);
            // The new row id is written back into the field.
            field.setId(db().insert("rest_category", null, v));
        } else if (mode == 2) {
            db().update("rest_category", v, "id=?", id);
        } else if (mode == 3 && items(field.getId(), 0).isEmpty()) {
            db().delete("rest_category", "id=?", id);
            // Also drops the category's location link, so no link is left pointing at a removed
            // category.
            db().delete("rest_inventory_category_location", "categoryId=?", id);
        }
        List<Field> list = categoryFields();
        post(() -> view.onCategoryUpdated(result(list)));
    }
}
