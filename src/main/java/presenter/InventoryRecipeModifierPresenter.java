/*
 * Feeds the modifier recipe screen through the base InventoryPresenter: the modifier groups fill
 * the screen's category slot, each modifier carries its recipe lines, and the inventory items are
 * loaded alongside. After any recipe save the modifiers are loaded again, so the lines shown match
 * the stored ones.
 */
package presenter;

import android.database.Cursor;

import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.restpos.InventoryRecipeModifierActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import z1.InventoryPresenter;

/** Recipes of the modifiers. */
public class InventoryRecipeModifierPresenter extends InventoryPresenter<InventoryRecipeModifierActivity> {

    public InventoryRecipeModifierPresenter(InventoryRecipeModifierActivity activity) {
        super(activity);
    }

    public void loadModifierGroups() {
        List<ModifierGroup> groups = new ArrayList<>();
        // Sorted by sequence, with id breaking ties.
        try (Cursor c = db().rawQuery("SELECT id, name FROM rest_modifier_group ORDER BY sequence, id", null)) {
            while (c.moveToNext()) {
                ModifierGroup g = new ModifierGroup();
                g.setId(c.getLong(0));
                g.setName(c.getString(1));
                groups.add(g);
            }
        }
        view.onCategoriesLoaded(result(groups));
    }

    /** The modifiers, each with its recipe lines. */
    public void loadModifiers() {
        // recipes(1) is fetched once, before the query, and looked up below by modifier id.
        Map<Long, List<InventoryDishRecipe>> recipes = recipes(1);
        List<Modifier> modifiers = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT id, groupId, name FROM rest_modifier ORDER BY sequence, id", null)) {
            while (c.moveToNext()) {
                Modifier m = new Modifier();
                m.setId(c.getLong(0));
                m.setGroupId(c.getLong(1));
                m.setName(c.getString(2));
                List<InventoryDishRecipe> lines = recipes.get(m.getId());
                // A modifier without recipe lines gets an empty list, never null.
                m.setRecipes(lines == null ? new ArrayList<>() : lines);
                modifiers.add(m);
            }
        }
        view.onModifiersLoaded(result(modifiers));
    }

    public void loadInventoryItems() {
        view.onInventoryItemsLoaded(result(items(0, 0)));
    }

    /** 1 adds, 2 updates, 3 deletes the line, then shows the modifiers again. */
    @Override
    public void saveRecipe(int mode, InventoryDishRecipe recipe) {
        // The base class writes the change first, so the reload below reads it.
        super.saveRecipe(mode, recipe);
        loadModifiers();
    }
}
