/*
 * Feeds the recipe screen with categories, the shop items read from rest_item with their recipe
 * lines attached, and the stock items a recipe line may use, each handed straight to the
 * activity's callbacks without posting. Recipe lines are fetched once into a map keyed by item id
 * and matched to items in memory. After any recipe change the item list is rebuilt, so the screen
 * shows the new lines.
 */
package z1;

import android.database.Cursor;

import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.InventoryRecipeItemActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Recipes of the shop items. */
public class InventoryRecipeItemPresenter extends InventoryPresenter<InventoryRecipeItemActivity> {

    public InventoryRecipeItemPresenter(InventoryRecipeItemActivity activity) {
        super(activity);
    }

    public void requestCategories() {
        view.onCategoriesLoaded(result(categories()));
    }

    /** The shop items, each with its recipe lines. */
    public void requestItems() {
        // Fetched before the item query, so each item needs only a map lookup by its id instead of
        // its own query.
        Map<Long, List<InventoryDishRecipe>> recipes = recipes(0);
        List<Item> items = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT id, name, categoryId FROM rest_item ORDER BY sequence, id", null)) {
            while (c.moveToNext()) {
                Item item = new Item();
                item.setId(c.getLong(0));
                item.setName(c.getString(1));
                item.setCategoryId(c.getLong(2));
                List<InventoryDishRecipe> lines = recipes.get(item.getId());
                // An item with no recipe lines gets an empty list rather than null.
                item.setRecipes(lines == null ? new ArrayList<>() : lines);
                items.add(item);
            }
        }
        view.onItemsLoaded(result(items));
    }

    /** The stock items a recipe line can use. */
    public void requestInventoryItems() {
        view.onInventoryItemsLoaded(result(items(0, 0)));
    }

    /** 1 adds, 2 updates, 3 deletes the line, then shows the items again. */
    public void updateRecipe(int mode, InventoryDishRecipe recipe) {
        saveRecipe(mode, recipe);
        // Reads rest_item and the recipes again, so the screen gets the items as they stand after
        // the change.
        requestItems();
    }
}
