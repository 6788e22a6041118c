package z1;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.InventoryVendor;
import android.database.Cursor;

import com.dormevo.pos.bean.InventoryPurchase;
import com.dormevo.restpos.InventoryPurchaseActivity;
import com.dormevo.restpos.InventorySimplePurchaseActivity;

import java.util.ArrayList;
import java.util.List;

import com.dormevo.pos.bean.InventorySIOperationItem;

/** Purchases: the simple screen's entry and the fragment screen's records. */
public class InventoryPurchasePresenter extends InventoryPresenter<Object> {

    private List<Category> categories = new ArrayList<>();

    public InventoryPurchasePresenter(Object activity) {
        super(activity);
    }

    private InventorySimplePurchaseActivity simple() {
        return (InventorySimplePurchaseActivity) view;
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
            simple().showVendors(vendors);
            simple().setCategories(list);
        });
    }

    /**
     * Simple screen: the items of a category, at quantity 0, to be received. Fragment screen:
     * the lines of the saved purchase of that id, for its detail dialog.
     */
    public void loadItems(long categoryId) {
        if (view instanceof InventoryPurchaseActivity) {
            List<InventorySIOperationItem> lines = operationLines(categoryId);
            post(() -> screen().showPurchaseDetail(result(lines)));
            return;
        }
        List<InventorySIOperationItem> lines = lines(items(categoryId, 0));
        for (InventorySIOperationItem line : lines) {
            line.setQty(0);
            line.setAmount(0);
        }
        post(() -> simple().setItems(lines));
    }

    public void save(long vendorId, List<InventorySIOperationItem> lines) {
        saveOperation(PURCHASE, vendorId, 0, null, lines);
        post(() -> simple().refresh());
    }

    private InventoryPurchaseActivity screen() {
        return (InventoryPurchaseActivity) view;
    }

    /** Fragment screen: purchases dated from start to end ("yyyy-MM-dd HH:mm") from the named vendor ("": any). */
    public void search(String start, String end, String vendorName) {
        List<InventoryPurchase> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT o.id, o.opDate, v.companyName, o.amount, o.userName, o.remark"
                        + " FROM rest_inventory_operation o LEFT JOIN rest_inventory_vendor v ON v.id = o.vendorId"
                        + " WHERE o.type = ? AND o.opDate >= ? AND o.opDate <= ? AND (? = '' OR v.companyName = ?)"
                        + " ORDER BY o.id DESC",
                new String[]{String.valueOf(PURCHASE), start, end, vendorName, vendorName})) {
            while (c.moveToNext()) {
                InventoryPurchase p = new InventoryPurchase();
                p.setId(c.getLong(0));
                p.setPurchaseDate(c.getString(1));
                p.setVendorName(c.getString(2));
                p.setAmount(c.getDouble(3));
                p.setCreator(c.getString(4));
                p.setRemark(c.getString(5));
                list.add(p);
            }
        }
        post(() -> screen().populateVendorFilter(result(list)));
    }

    /** Fragment screen: deletes the records (the stock stays as received). */
    public void deleteAll(List<InventoryPurchase> purchases) {
        for (InventoryPurchase p : new ArrayList<>(purchases)) {
            deleteOperation(p.getId());
        }
        post(() -> screen().reloadPurchases());
    }
}
