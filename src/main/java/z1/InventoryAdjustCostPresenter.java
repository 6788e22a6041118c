/*
 * Drives the simple cost-adjustment screen. loadData reads locations and categories on the calling
 * thread and hands both to the screen on the main thread. save stores a cost-adjustment operation
 * and then makes the screen load its data again.
 */
package z1;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.restpos.InventorySimpleAdjustCostActivity;

import java.util.List;

public class InventoryAdjustCostPresenter extends InventoryPresenter<InventorySimpleAdjustCostActivity> {

    public InventoryAdjustCostPresenter(InventorySimpleAdjustCostActivity activity) {
        super(activity);
    }

    public void loadData() {
        List<Field> fields = locations();
        List<Category> categories = categories();
        post(() -> {
            view.setFields(fields);
            view.showCategories(categories);
        });
    }

    public void save(List<InventorySIOperationItem> lines) {
        // Vendor 0, location 0 and no remark; each line's cost becomes its item's stored unit
        // cost, while quantities stay as they were.
        saveOperation(ADJUST_COST, 0, 0, null, lines);
        post(view::loadData);
    }
}
