/*
 * Backs the fragment screens for counts and returns. loadData gathers everything the screens start
 * from and returns it straight to the caller. The item loader and the two save methods answer
 * through post. The save methods turn the screen's rows into operation lines built from the
 * current stock of each item. They then store the lines through the base saveOperation, which
 * moves the stock by the operation type.
 */
package z1;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.bean.InventoryDTO;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryReturn;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.restpos.IaOpItemActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Counts and returns of the fragment version (IaOpItemActivity). */
public class InventoryOperationPresenter extends InventoryPresenter<IaOpItemActivity> {

    public InventoryOperationPresenter(IaOpItemActivity activity) {
        super(activity);
    }

    /** Locations, categories, vendors and the stock of every item, which the screens start from. */
    public InventoryDTO loadData() {
        // Returned directly rather than posted, so it runs and answers on the caller's thread.
        InventoryDTO dto = new InventoryDTO();
        dto.setLocations(locations());
        dto.setCategorys(categoryFields());
        dto.setVendors(vendors());
        // Category 0, location 0 and showZero true give every item, including those with none on
        // hand.
        dto.setAnalysis(analysis(0, 0, true));
        return dto;
    }

    /** Items of a category kept at a location, at their stock and cost, to be counted. */
    public void loadOperationItems(long categoryId, long locationId) {
        List<InventoryOperationItem> list = new ArrayList<>();
        for (InventoryItem item : items(categoryId, locationId)) {
            InventoryOperationItem op = new InventoryOperationItem();
            op.setItemId(item.getId());
            op.setItemName(item.getName());
            op.setQuantity(item.getQty());
            // The cost is narrowed to float for this row type.
            op.setUnitPrice((float) item.getCost());
            op.setOperationType(COUNT);
            list.add(op);
        }
        // The rows are wrapped in the "serviceData" map the screen takes.
        post(() -> view.onItemsLoaded(result(list)));
    }

    /** Saves the count: each changed item's stock becomes its counted quantity. */
    public void addInventoryCheck(InventoryCheck check, List<InventoryOperationItem> items) {
        List<InventorySIOperationItem> lines = new ArrayList<>();
        // Current stock of every item, keyed by id, so each row can be matched to its item bean.
        Map<Long, InventoryItem> stock = stock();
        for (InventoryOperationItem op : items) {
            // The counted value (checkNum) becomes the line quantity; a count sets stock to it,
            // e.g. 5 on hand counted as 3 leaves 3.
            lines.add(line(stock.get(op.getItemId()), op.getCheckNum(), op.getAmount()));
        }
        // The location is looked up by name, giving 0 when no location matches.
        saveOperation(COUNT, 0, idOf(locations(), check.getLocation()), check.getRemark(), lines);
        post(() -> view.onCheckSaved(items));
    }

    /** Saves the return: each item's stock goes down by its returned quantity. */
    public void saveReturn(InventoryReturn ret, List<InventoryOperationItem> items) {
        List<InventorySIOperationItem> lines = new ArrayList<>();
        Map<Long, InventoryItem> stock = stock();
        for (InventoryOperationItem op : items) {
            // The returned quantity is taken off stock, e.g. 5 on hand less 2 returned leaves 3.
            lines.add(line(stock.get(op.getItemId()), op.getQuantity(), op.getAmount()));
        }
        long vendorId = 0;
        for (InventoryVendor v : vendors()) {
            // Every vendor is checked, so with duplicate company names the last match wins; no
            // match keeps vendorId 0.
            if (v.getCompanyName().equals(ret.getVendorName())) {
                vendorId = v.getId();
            }
        }
        saveOperation(RETURN, vendorId, 0, ret.getRemark(), lines);
        post(() -> view.onReturnSaved());
    }

    private Map<Long, InventoryItem> stock() {
        // Built from all items (category 0, location 0).
        Map<Long, InventoryItem> map = new HashMap<>();
        for (InventoryItem item : items(0, 0)) {
            map.put(item.getId(), item);
        }
        return map;
    }

    private static InventorySIOperationItem line(InventoryItem item, double qty, double amount) {
        InventorySIOperationItem line = new InventorySIOperationItem();
        line.setItem(item);
        line.setQty(qty);
        // Cost comes from the item's current stored cost, while the amount is passed on as the
        // screen gave it.
        line.setCost(item.getCost());
        line.setAmount(amount);
        return line;
    }

    /**
     * Returns the id of the first field with the given name, or 0 when none matches.
     */
    private static long idOf(List<Field> fields, String name) {
        for (Field f : fields) {
            if (f.getName().equals(name)) {
                return f.getId();
            }
        }
        return 0;
    }
}
