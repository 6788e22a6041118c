/*
 * Adjusts stock quantities per location. The filter spinner lists the location Fields given to
 * setFields, and choosing one loads its items through the InventoryAdjustQtyPresenter. Tapping an
 * item opens AdjustQtyDialog, and its result is entered as a pending line. Each entered line
 * remembers the location selected when its dialog opened, so onSave makes one presenter.save call
 * per location. The presenter comes from the hosting InventorySimpleAdjustQtyActivity in onCreate,
 * which also starts its data loading.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.restpos.InventorySimpleAdjustQtyActivity;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.dialog.AdjustQtyDialog;
import app.dialog.BaseDialog;
import z1.InventoryAdjustQtyPresenter;

/** Adjusting quantities by location: a signed quantity per item, never below what is on hand. */
public class InventoryAdjustQtyFragment extends InventoryOperationFragment {

    private InventorySimpleAdjustQtyActivity activity;
    private InventoryAdjustQtyPresenter presenter;
    private List<Field> fields = new ArrayList<>();
    /**
     * Keyed by object identity rather than equals, so two result lines that compare equal keep
     * their own locations.
     */
    private final Map<InventorySIOperationItem, Field> itemLocations = new IdentityHashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (InventorySimpleAdjustQtyActivity) requireActivity();
        presenter = activity.getPresenter();
        // Runs before the view exists; reloadFilters does nothing until filterSpinner is set, and
        // the base onCreateView then fills the spinner.
        presenter.loadData();
    }

    public void setFields(List<Field> fields) {
        // Keeps the caller's list itself; positions in the filter spinner index into it.
        this.fields = fields;
        reloadFilters();
    }

    @Override
    protected List<String> filterNames() {
        List<String> names = new ArrayList<>();
        for (Field f : fields) {
            names.add(f.getName());
        }
        return names;
    }

    @Override
    protected void onFilterSelected(int position) {
        presenter.loadItems(fields.get(position).getId());
    }

    @Override
    protected void onItemClicked(InventorySIOperationItem item) {
        AdjustQtyDialog dialog = new AdjustQtyDialog(activity, item);
        // Captured when the dialog opens, so changing the filter before the result arrives does
        // not change where the line is saved.
        final Field location = fields.get(filterSpinner.getSelectedItemPosition());
        dialog.setOnResultListener((BaseDialog.OnResultListener<InventorySIOperationItem>) result -> {
            itemLocations.put(result, location);
            enter(result);
        });
        dialog.show();
    }

    @Override
    protected void onSave(List<InventorySIOperationItem> lines) {
        Field current = fields.get(filterSpinner.getSelectedItemPosition());
        Map<Field, List<InventorySIOperationItem>> byLocation = new LinkedHashMap<>();
        for (InventorySIOperationItem line : lines) {
            Field location = itemLocations.get(line);
            // A line with no recorded location falls back to the location selected at save time.
            if (location == null) {
                location = current;
            }
            List<InventorySIOperationItem> group = byLocation.get(location);
            if (group == null) {
                group = new ArrayList<>();
                byLocation.put(location, group);
            }
            group.add(line);
        }
        // E.g. two lines at location A and one at B give two save calls: A with two lines, then B
        // with one, in order of first appearance.
        for (Map.Entry<Field, List<InventorySIOperationItem>> entry : byLocation.entrySet()) {
            presenter.save(entry.getKey().getId(), entry.getValue());
        }
    }

    /** Saves the entered lines. */
    public void save() {
        // Same guard as the Save button: with no pending line nothing is sent.
        if (!pending.isEmpty()) {
            onSave(new ArrayList<>(pending.values()));
        }
    }

    public void reload() {
        // The base refresh drops every pending line and reloads the selected location's items.
        refresh();
    }
}
