/*
 * Lists stock items by category so their unit cost can be changed, using the category spinner as
 * the base fragment's filter. Tapping a line opens QtyCostDialog in cost adjustment mode, and the
 * result goes to the base class's enter(). Saving passes the lines to the presenter, and load()
 * afterwards shows the same category again.
 */
package y1;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.restpos.InventorySimpleAdjustCostActivity;
import com.dormevo.restpos.fragment.InventoryOperationFragment;

import java.util.ArrayList;
import java.util.List;

import app.dialog.BaseDialog;
import x1.QtyCostDialog;
import z1.InventoryAdjustCostPresenter;
import z1.InventoryPresenter;

/** Changing unit costs by category. */
public class AdjustCostFragment extends InventoryOperationFragment {

    private InventorySimpleAdjustCostActivity activity;
    private InventoryAdjustCostPresenter presenter;
    private int category;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity and its presenter are set before the base view is built, so the methods
        // below can use them.
        activity = (InventorySimpleAdjustCostActivity) requireActivity();
        presenter = activity.getPresenter();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected List<String> filterNames() {
        List<String> names = new ArrayList<>();
        for (Category c : activity.getCategories()) {
            names.add(c.getName());
        }
        return names;
    }

    @Override
    protected void onFilterSelected(int position) {
        // The position is kept so that load() can reselect the same category after a save.
        category = position;
        setItems(presenter.lines(presenter.items(activity.getCategories().get(position).getId(), 0)));
    }

    @Override
    protected boolean keeps(InventorySIOperationItem line) {
        // Every line stays listed.
        return true;
    }

    @Override
    protected void onItemClicked(InventorySIOperationItem item) {
        QtyCostDialog dialog = new QtyCostDialog(activity, item, InventoryPresenter.ADJUST_COST);
        dialog.setOnResultListener((BaseDialog.OnResultListener<InventorySIOperationItem>) this::enter);
        dialog.show();
    }

    @Override
    protected void onSave(List<InventorySIOperationItem> lines) {
        presenter.save(lines);
    }

    /** After a save: the chosen category's items with their new costs. */
    public void load() {
        pending.clear();
        // The guard avoids reading a category from an empty list.
        if (!activity.getCategories().isEmpty()) {
            onFilterSelected(category);
        }
    }

    @Override
    public void refresh() {
        reloadFilters();
    }
}
