/*
 * Shows a dialog that edits one recipe line of a dish, given the line, the recipe's other lines
 * and the stock items to choose from. The constructor fills a spinner with the stock item names
 * and prefills quantity and unit for a saved line. Save checks the quantity and that no other line
 * uses the same stock item, then writes the choices into the given line object and hands it to the
 * listener. Delete passes the line on unchanged. The listener must be set before a button is
 * tapped.
 */
package x1;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.dialog.BaseDialog;
import app.util.number.QuantityFormatter;
import common.BoolFormatter;

/**
 * Edits one recipe line: the stock item it uses (one line per stock item in a recipe), the
 * quantity per unit sold (more than 0) and its unit. Delete shows for a saved line.
 */
public class InventoryRecipeDialog extends BaseDialog implements View.OnClickListener {

    /** The item screen names the results onSelected (delete) and onSaved, the modifier one onDelete and onSave. */
    public interface OnRecipeSelectedListener {
        /**
         * Each default forwards to the other name, so a caller overrides either onDelete/onSave or
         * onSelected/onSaved and is reached either way; with neither pair overridden, a tap does
         * nothing.
         */
        default void onDelete(InventoryDishRecipe recipe) {
            onSelected(recipe);
        }

        default void onSave(InventoryDishRecipe recipe) {
            onSaved(recipe);
        }

        default void onSelected(InventoryDishRecipe recipe) {
        }

        default void onSaved(InventoryDishRecipe recipe) {
        }
    }

    private final InventoryDishRecipe recipe;
    private final List<InventoryDishRecipe> recipes;
    private final List<InventoryItem> stockItems;
    private final Spinner itemSpinner;
    private final EditText qtyEdit;
    private final EditText unitEdit;
    private OnRecipeSelectedListener recipeListener;

    public InventoryRecipeDialog(Context context, InventoryDishRecipe recipe, List<InventoryDishRecipe> recipes,
                                 ArrayList<InventoryItem> stockItems) {
        super(context, R.layout.dialog_inventory_recipe);
        this.recipe = recipe;
        this.recipes = recipes;
        this.stockItems = stockItems;
        itemSpinner = findViewById(R.id.spItem);
        qtyEdit = findViewById(R.id.etQty);
        unitEdit = findViewById(R.id.etUnit);
        List<String> names = new ArrayList<>();
        int selected = 0;
        // Spinner positions match stockItems indexes. The last item whose id equals the line's
        // item id is selected, and position 0 is used when none matches, as for a new line.
        for (int i = 0; i < stockItems.size(); i++) {
            names.add(stockItems.get(i).getName());
            if (stockItems.get(i).getId() == recipe.getItemId()) {
                selected = i;
            }
        }
        itemSpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, names));
        itemSpinner.setSelection(selected);
        // Id 0 marks a line not saved yet: quantity and unit stay empty and Delete is hidden.
        if (recipe.getId() != 0) {
            qtyEdit.setText(QuantityFormatter.format(recipe.getQty()));
            unitEdit.setText(recipe.getUnit());
        }
        Button deleteButton = findViewById(R.id.btnDelete);
        deleteButton.setVisibility(recipe.getId() == 0 ? View.GONE : View.VISIBLE);
        deleteButton.setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
    }

    public void setOnRecipeSelectedListener(OnRecipeSelectedListener listener) {
        this.recipeListener = listener;
    }

    public void setListener(OnRecipeSelectedListener listener) {
        this.recipeListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDelete) {
            recipeListener.onDelete(recipe);
            return;
        }
        // With no stock items there is no position to map back, so Save does nothing.
        if (stockItems.isEmpty()) {
            return;
        }
        InventoryItem item = stockItems.get(itemSpinner.getSelectedItemPosition());
        double qty = BoolFormatter.parse(qtyEdit.getText().toString());
        // Zero and negative quantities are refused, and the dialog stays open with the error on
        // the quantity field.
        if (qty <= 0) {
            qtyEdit.setError(context.getString(R.string.errorEmpty));
            return;
        }
        // A line counts as another only when it is a different object with a different id.
        // Example: while editing line id 5, picking item 7 is refused if line id 8 already uses
        // item 7.
        for (InventoryDishRecipe other : recipes) {
            if (other != recipe && other.getId() != recipe.getId() && other.getItemId() == item.getId()) {
                itemSpinner.requestFocus();
                qtyEdit.setError(context.getString(R.string.msgRecipeItemUsed));
                return;
            }
        }
        // The line is changed only after every check passes, so a refused save leaves it
        // untouched.
        recipe.setItemId(item.getId());
        recipe.setItemName(item.getName());
        recipe.setQty(qty);
        recipe.setUnit(unitEdit.getText().toString().trim());
        recipeListener.onSave(recipe);
    }
}
