package z1;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.restpos.InventoryAnalysisActivity;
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

    /** Fragment screen: the categories, for its filter. */
    public void loadCategories() {
        List<Field> fields = categoryFields();
        post(() -> ((InventoryAnalysisActivity) view).onCategoriesLoaded(result(fields)));
    }

    /** Fragment screen: the locations, for its filter. */
    public void loadLocations() {
        List<Field> fields = locations();
        post(() -> ((InventoryAnalysisActivity) view).onLocationsLoaded(result(fields)));
    }

    /** Fragment screen: stock of the named category and location ("": all). */
    public void fetchAnalyses(String category, String location, boolean showZero) {
        List<InventoryAnalysis> list = analysis(idOf(categoryFields(), category), idOf(locations(), location), showZero);
        post(() -> ((InventoryAnalysisActivity) view).showAnalysis(result(list)));
    }

    private static long idOf(List<Field> fields, String name) {
        for (Field f : fields) {
            if (f.getName().equals(name)) {
                return f.getId();
            }
        }
        return 0;
    }

    /** As fetchAnalyses (the other analysis fragment's name for it). */
    public void loadAnalysis(String category, String location, boolean showZero) {
        fetchAnalyses(category, location, showZero);
    }
}
