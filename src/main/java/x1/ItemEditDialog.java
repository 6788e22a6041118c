/*
 * Shows a dialog that creates a stock item when given null or edits the given one, with the other
 * items, the categories and the units to choose from. The constructor builds three spinners over
 * copies of the category and unit lists and prefills the fields from an existing item. Save checks
 * the name and rate and fills either a new InventoryItem or the given one in place. It reports
 * onSave for a new item or onAction(1, …) for an edit, while Delete reports onAction(2, item). A
 * listener must be set before a button is tapped.
 */
package x1;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.dialog.BaseDialog;
import app.util.number.QuantityFormatter;
import common.BoolFormatter;

/**
 * Adds (item null) or edits a stock item: name (not another item's), category, stock and purchase
 * units, stock units per purchase unit (more than 0) and warning quantity. Delete shows for a saved item.
 */
public class ItemEditDialog extends BaseDialog implements View.OnClickListener {

    public interface ItemEditListener {
        void onSave(InventoryItem item);

        /** 1 update, 2 delete. */
        void onAction(int action, InventoryItem item);
    }

    private final InventoryItem item;
    private final List<InventoryItem> items;
    private final List<Field> categories;
    private final List<Field> units;
    private final EditText nameEdit;
    private final EditText rateEdit;
    private final EditText warnEdit;
    private final Spinner categorySpinner;
    private final Spinner stockUnitSpinner;
    private final Spinner purchaseUnitSpinner;
    private ItemEditListener listener;

    public ItemEditDialog(Context context, InventoryItem item, int categoryIndex, List<InventoryItem> items,
                          List<Field> categories, List<Field> units) {
        super(context, R.layout.dialog_inventory_stock_item);
        this.item = item;
        this.items = items;
        this.categories = categories;
        this.units = units;
        nameEdit = findViewById(R.id.etName);
        rateEdit = findViewById(R.id.etRate);
        warnEdit = findViewById(R.id.etWarnQty);
        categorySpinner = spinner(R.id.spCategory, categories);
        stockUnitSpinner = spinner(R.id.spStockUnit, units);
        purchaseUnitSpinner = spinner(R.id.spPurchaseUnit, units);
        // Clamps the requested category position into the list: 7 with 3 categories gives 2, -1
        // gives 0, and an empty list also gives 0. For an existing item, the loop below then
        // overrides this with the item's own category.
        categorySpinner.setSelection(Math.max(0, Math.min(categoryIndex, categories.size() - 1)));
        if (item != null) {
            nameEdit.setText(item.getItemName());
            rateEdit.setText(QuantityFormatter.format(item.getPurchaseStockRate()));
            warnEdit.setText(QuantityFormatter.format(item.getWarmQty()));
            // The last category whose id matches wins; with no match, the clamped position stays.
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getId() == item.getCategoryId()) {
                    categorySpinner.setSelection(i);
                }
            }
            stockUnitSpinner.setSelection(indexOf(item.getStockUnit()));
            purchaseUnitSpinner.setSelection(indexOf(item.getPurchaseUnit()));
        }
        View deleteButton = findViewById(R.id.btnDelete);
        deleteButton.setVisibility(item == null ? View.GONE : View.VISIBLE);
        deleteButton.setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
    }

    /**
     * The adapter gets its own copy of the list and shows each Field through its toString().
     */
    private Spinner spinner(int id, List<Field> fields) {
        Spinner spinner = findViewById(id);
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item,
                new ArrayList<>(fields)));
        return spinner;
    }

    /**
     * Returns the position of the unit with this name, or 0 when none matches, so an unknown
     * stored unit shows as the first unit.
     */
    private int indexOf(String unit) {
        for (int i = 0; i < units.size(); i++) {
            if (units.get(i).getName().equals(unit)) {
                return i;
            }
        }
        return 0;
    }

    public void setListener(ItemEditListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDelete) {
            listener.onAction(2, item);
            return;
        }
        String name = nameEdit.getText().toString().trim();
        if (name.isEmpty()) {
            nameEdit.setError(context.getString(R.string.errorEmpty));
            return;
        }
        // The name must differ, ignoring case, from every other item. The item being edited is
        // skipped by identity, so keeping its own name passes.
        for (InventoryItem other : items) {
            if (other != item && other.getItemName().equalsIgnoreCase(name)) {
                nameEdit.setError(context.getString(R.string.msgStockItemExists));
                return;
            }
        }
        String rateText = rateEdit.getText().toString().trim();
        // An empty rate means 1. For example, "12" means one purchase unit holds 12 stock units.
        // Zero or a negative rate is refused.
        double rate = rateText.isEmpty() ? 1 : BoolFormatter.parse(rateText);
        if (rate <= 0) {
            rateEdit.setError(context.getString(R.string.errorEmpty));
            return;
        }
        // An edit writes into the caller's own object, so that object changes before the listener
        // runs.
        InventoryItem result = item == null ? new InventoryItem() : item;
        result.setName(name);
        // With an empty category or unit list there is nothing to read, so those fields keep their
        // current values, or a new item's defaults.
        if (!categories.isEmpty()) {
            result.setCategoryId(categories.get(categorySpinner.getSelectedItemPosition()).getId());
        }
        if (!units.isEmpty()) {
            result.setStockUnit(units.get(stockUnitSpinner.getSelectedItemPosition()).getName());
            result.setPurchaseUnit(units.get(purchaseUnitSpinner.getSelectedItemPosition()).getName());
        }
        result.setPurchaseStockRate(rate);
        // The warning quantity is parsed without any range check.
        result.setWarmQty(BoolFormatter.parse(warnEdit.getText().toString()));
        if (item == null) {
            listener.onSave(result);
        } else {
            listener.onAction(1, result);
        }
    }
}
