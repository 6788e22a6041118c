package z1;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.restpos.InventorySimpleCheckActivity;

import java.util.List;

/** Stock counts, for both count screens. */
public class InventoryCheckPresenter extends InventoryPresenter<Object> {

    public InventoryCheckPresenter(Object activity) {
        super(activity);
    }

    private InventorySimpleCheckActivity simple() {
        return (InventorySimpleCheckActivity) view;
    }

    /** Simple screen: locations, then the categories (which make the screen). */
    public void loadData() {
        List<Field> fields = locations();
        List<Category> categories = categories();
        post(() -> {
            simple().setFields(fields);
            simple().showCategories(categories);
        });
    }

    /** Items of a category at their quantity on hand, ready to be counted. */
    public void loadItems(long categoryId) {
        List<InventorySIOperationItem> lines = lines(items(categoryId, 0));
        post(() -> simple().setItems(lines));
    }

    public void save(List<InventorySIOperationItem> lines) {
        saveOperation(COUNT, 0, 0, null, lines);
        post(() -> simple().refresh());
    }
}
