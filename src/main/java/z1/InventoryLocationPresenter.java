/*
 * Serves two location screens, which are told apart by their class at run time. Both read and save
 * locations through the base class. The simple screen also lists the categories and sets the
 * location each one is kept at, and after each save it gets the updated list back on the main
 * thread.
 */
package z1;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.restpos.InventoryLocationActivity;
import com.dormevo.restpos.InventorySimpleLocationActivity;

import java.util.List;

/** Locations for both location screens; the simple one also keeps where each category is stored. */
public class InventoryLocationPresenter extends InventoryPresenter<Object> {

    public InventoryLocationPresenter(Object activity) {
        super(activity);
    }

    public void loadLocations() {
        List<Field> list = locations();
        // The fragment screen takes the list wrapped in the "serviceData" map; the simple screen's
        // start takes the plain list.
        post(() -> ((InventoryLocationActivity) view).loadLocations(result(list)));
    }

    /** Simple screen: the location list first. */
    public void start() {
        List<Field> list = locations();
        post(() -> ((InventorySimpleLocationActivity) view).setFields(list));
    }

    /** 1 adds, 2 renames, 3 deletes; the screen gets the new list. */
    public void saveLocation(int mode, Field field) {
        // The base method works on the handle it is given; any mode other than 1, 2 or 3 writes
        // nothing.
        saveLocation(db(), mode, field);
        List<Field> list = locations();
        post(() -> {
            // The screen type picks the callback, so the same save works for both screens.
            if (view instanceof InventoryLocationActivity) {
                ((InventoryLocationActivity) view).onServiceDataLoaded(result(list));
            } else {
                ((InventorySimpleLocationActivity) view).setFields(list);
            }
        });
    }

    public void loadCategories() {
        List<Category> list = categories();
        post(() -> ((InventorySimpleLocationActivity) view).showCategories(list));
    }

    public void saveCategoryLocation(Category category, long locationId) {
        // The categories are read again afterwards so the screen shows the new location through
        // each category's locationId.
        setCategoryLocation(category.getId(), locationId);
        List<Category> list = categories();
        post(() -> ((InventorySimpleLocationActivity) view).setCategories(list));
    }
}
