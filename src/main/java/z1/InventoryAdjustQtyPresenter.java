/*
 * Drives the simple quantity-adjustment screen. It first gives the locations, then the items of
 * the chosen location with blank entries. It saves the entered lines as one adjustment at that
 * location, after which the screen reloads.
 */
package z1;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.restpos.InventorySimpleAdjustQtyActivity;

import java.util.List;

public class InventoryAdjustQtyPresenter extends InventoryPresenter<InventorySimpleAdjustQtyActivity> {

    public InventoryAdjustQtyPresenter(InventorySimpleAdjustQtyActivity activity) {
        super(activity);
    }

    public void loadData() {
        List<Field> fields = locations();
        post(() -> view.setFields(fields));
    }

    /** The items kept at a location, each with nothing entered yet. */
    public void loadItems(long locationId) {
        List<InventorySIOperationItem> lines = lines(items(0, locationId));
        for (InventorySIOperationItem line : lines) {
            // Zero quantity and amount matter because an adjustment adds the line quantity to
            // stock, so a line the user leaves untouched changes nothing.
            line.setQty(0);
            line.setAmount(0);
        }
        post(() -> view.setItems(lines));
    }

    public void save(long locationId, List<InventorySIOperationItem> lines) {
        // The location id is stored on the operation; the vendor is 0 and there is no remark.
        saveOperation(ADJUST_QTY, 0, locationId, null, lines);
        post(view::reload);
    }
}
