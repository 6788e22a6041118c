package z1;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.restpos.InventorySimpleAnalysisActivity;

import java.util.List;

/** Stock analysis, for both analysis screens. */
public class InventoryAnalysisPresenter extends InventoryPresenter<Object> {

    public InventoryAnalysisPresenter(Object activity) {
        super(activity);
    }

    /** Simple screen: locations, then the categories (which make the screen). */
    public void loadData() {
        List<Field> fields = locations();
        List<Category> categories = categories();
        post(() -> {
            InventorySimpleAnalysisActivity a = (InventorySimpleAnalysisActivity) view;
            a.setFields(fields);
            a.setCategories(categories);
        });
    }
}
