package z1;

import android.database.Cursor;

import com.dormevo.pos.bean.InventoryAdjust;
import com.dormevo.restpos.InventoryAdjustActivity;

import java.util.ArrayList;
import java.util.List;

/** The saved quantity adjustments (operation type 3) of the fragment version. */
public class InventoryAdjustPresenter extends InventoryPresenter<InventoryAdjustActivity> {

    public InventoryAdjustPresenter(InventoryAdjustActivity activity) {
        super(activity);
    }

    /** The locations, for the filter. */
    public void loadFields() {
        List<com.dormevo.pos.bean.Field> fields = locations();
        post(() -> view.onLocationsLoaded(result(fields)));
    }

    /** Adjustments dated from start to end ("yyyy-MM-dd HH:mm"), at the named location (null: any). */
    public void fetchAdjusts(String start, String end, String location) {
        List<InventoryAdjust> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT o.id, o.opDate, l.name, o.remark, o.userName FROM rest_inventory_operation o"
                        + " LEFT JOIN rest_inventory_location l ON l.id = o.locationId"
                        + " WHERE o.type = ? AND o.opDate >= ? AND o.opDate <= ? AND (? = '' OR l.name = ?)"
                        + " ORDER BY o.id DESC",
                new String[]{String.valueOf(ADJUST_QTY), start, end, location == null ? "" : location,
                        location == null ? "" : location})) {
            while (c.moveToNext()) {
                InventoryAdjust a = new InventoryAdjust();
                a.setId(c.getLong(0));
                a.setAdjustDate(c.getString(1));
                a.setLocation(c.getString(2));
                a.setRemark(c.getString(3));
                a.setCreator(c.getString(4));
                list.add(a);
            }
        }
        post(() -> view.showHistory(result(list)));
    }

    /** The lines of one adjustment, for its detail dialog. */
    public void fetchAdjustItems(long id) {
        List<com.dormevo.pos.bean.InventorySIOperationItem> lines = operationLines(id);
        post(() -> view.showAdjustments(result(lines)));
    }

    /** Deletes the records (the stock stays as adjusted). */
    public void deleteAdjusts(List<InventoryAdjust> adjusts) {
        for (InventoryAdjust a : new ArrayList<>(adjusts)) {
            deleteOperation(a.getId());
        }
        post(() -> view.refreshData());
    }
}
