/*
 * Feeds the saved-operations screen. Vendors and operations are read first and handed to the view
 * together in one posted block. The lines of a chosen operation are fetched when the screen asks
 * for them.
 */
package z1;

import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.restpos.InventorySimpleRecordActivity;

import java.util.List;

public class InventoryRecordPresenter extends InventoryPresenter<InventorySimpleRecordActivity> {

    public InventoryRecordPresenter(InventorySimpleRecordActivity activity) {
        super(activity);
    }

    /** Vendors (for the names), then every saved operation, newest first. */
    public void loadData() {
        List<InventoryVendor> vendors = vendors();
        List<InventorySIOP> ops = operations(0);
        // Vendors are set before operations within the same posted block, so their names are in
        // place when the operations are shown.
        post(() -> {
            view.setVendors(vendors);
            view.setOperations(ops);
        });
    }

    public void loadLines(InventorySIOP op) {
        List<InventorySIOperationItem> lines = operationLines(op.getId());
        post(() -> view.setItems(lines));
    }
}
