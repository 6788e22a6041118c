/*
 * Backs the simple return screen. It loads vendors and keeps the categories in a field, lists a
 * category's items as blank return lines, and saves the entered lines as a RETURN operation before
 * posting a refresh. The screen reads the categories through getCategories once loadData has run.
 */
package z1;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.restpos.InventorySimpleReturnActivity;

import java.util.ArrayList;
import java.util.List;

import com.dormevo.pos.bean.InventorySIOperationItem;

public class InventoryReturnPresenter extends InventoryPresenter<InventorySimpleReturnActivity> {

    private List<Category> categories = new ArrayList<>();

    public InventoryReturnPresenter(InventorySimpleReturnActivity activity) {
        super(activity);
    }

    public List<Category> getCategories() {
        return categories;
    }

    /** Vendors, which make the screen; it reads the categories from here. */
    public void loadData() {
        List<InventoryVendor> vendors = vendors();
        // Assigned before showVendors is posted, so the field is already filled when the screen
        // reads it.
        categories = categories();
        post(() -> view.showVendors(vendors));
    }

    public void loadItems(long categoryId) {
        List<InventorySIOperationItem> lines = lines(items(categoryId, 0));
        // Each line starts at quantity 0 and amount 0, so only what the user enters counts toward
        // the return.
        for (InventorySIOperationItem line : lines) {
            line.setQty(0);
            line.setAmount(0);
        }
        post(() -> view.setItems(lines));
    }

    public void save(long vendorId, List<InventorySIOperationItem> lines) {
        saveOperation(RETURN, vendorId, 0, null, lines);
        post(view::refresh);
    }
}
