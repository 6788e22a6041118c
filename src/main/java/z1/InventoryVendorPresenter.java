/*
 * Lists vendors for the vendor screen. Add, update or delete goes through the inherited saveVendor
 * helper, after which the list is loaded and posted again.
 */
package z1;

import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.restpos.InventoryVendorActivity;

import java.util.List;

public class InventoryVendorPresenter extends InventoryPresenter<InventoryVendorActivity> {

    public InventoryVendorPresenter(InventoryVendorActivity activity) {
        super(activity);
    }

    public void loadVendors() {
        List<InventoryVendor> list = vendors();
        post(() -> view.setVendors(result(list)));
    }

    /** 1 adds, 2 updates, 3 deletes; the list is loaded again. */
    public void saveVendor(int action, InventoryVendor vendor) {
        // Calls the inherited three-argument saveVendor, not this method.
        saveVendor(db(), action, vendor);
        loadVendors();
    }
}
