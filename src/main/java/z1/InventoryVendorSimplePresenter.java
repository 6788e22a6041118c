/*
 * Vendor list for the simple vendor screen: start shows the vendors once, and each save writes
 * through the inherited helper and then posts the fresh list.
 */
package z1;

import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.restpos.InventorySimpleVendorActivity;

import java.util.List;

public class InventoryVendorSimplePresenter extends InventoryPresenter<InventorySimpleVendorActivity> {

    public InventoryVendorSimplePresenter(InventorySimpleVendorActivity activity) {
        super(activity);
    }

    public void start() {
        List<InventoryVendor> list = vendors();
        post(() -> view.showVendors(list));
    }

    /** 1 adds, 2 updates, 3 deletes. */
    public void saveVendor(int action, InventoryVendor vendor) {
        saveVendor(db(), action, vendor);
        // Re-read after the write so the list includes the change. It goes to setVendors rather
        // than showVendors, which start uses.
        List<InventoryVendor> list = vendors();
        post(() -> view.setVendors(list));
    }
}
