package z1;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.restpos.InventorySimplePurchaseActivity;

import java.util.ArrayList;
import java.util.List;

import com.dormevo.pos.bean.InventorySIOperationItem;

public class InventoryPurchasePresenter extends InventoryPresenter<InventorySimplePurchaseActivity> {

    private List<Category> categories = new ArrayList<>();

    public InventoryPurchasePresenter(InventorySimplePurchaseActivity activity) {
        super(activity);
    }

    public List<Category> getCategories() {
        return categories;
    }

    /** Vendors (which make the screen), then categories. */
    public void loadData() {
        List<InventoryVendor> vendors = vendors();
        categories = categories();
        List<Category> list = categories;
        post(() -> {
            view.showVendors(vendors);
            view.setCategories(list);
        });
    }

    public void loadItems(long categoryId) {
        List<InventorySIOperationItem> lines = lines(items(categoryId, 0));
        for (InventorySIOperationItem line : lines) {
            line.setQty(0);
            line.setAmount(0);
        }
        post(() -> view.setItems(lines));
    }

    public void save(long vendorId, List<InventorySIOperationItem> lines) {
        saveOperation(PURCHASE, vendorId, 0, null, lines);
        post(view::refresh);
    }
}
