/*
 * Lists every category of the hosting InventorySimpleLocationActivity as its name and the name of
 * its location, and lets a tap choose a new location from the activity's fields. All data lives in
 * the activity: this fragment only reads getCategories, getCategoryNames and getFields, and it
 * hands the choice to the activity's presenter. refresh rebuilds the rows in category order, which
 * keeps each row's position equal to its index in getCategories for the click handler.
 */
package y1;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.restpos.InventorySimpleLocationActivity;
import com.dormevo.restpos.fragment.BaseFragment2;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.dialog.SingleChoiceDialog;

/** Each category with the location it is kept at; tap one to pick its location. */
public class LocationCategoryFragment extends BaseFragment2 {

    private InventorySimpleLocationActivity activity;
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (InventorySimpleLocationActivity) requireActivity();
        View view = inflater.inflate(R.layout.simple_list, container, false);
        // The empty view is hidden here for good, so an empty category list shows as a blank list.
        view.findViewById(R.id.emptyView).setVisibility(View.GONE);
        ListView listView = view.findViewById(R.id.listView);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        // The row position indexes getCategories directly, which holds as long as refresh last
        // built the rows from that same list.
        listView.setOnItemClickListener((parent, v, position, id) -> pickLocation(activity.getCategories().get(position)));
        refresh();
        return view;
    }

    public void refresh() {
        // refresh may be called before onCreateView has made the adapter; it then does nothing,
        // and the refresh inside onCreateView fills the list.
        if (adapter == null) {
            return;
        }
        adapter.clear();
        for (Category c : activity.getCategories()) {
            // Category names are looked up by category id, and each row reads as the name, two
            // spaces, a dash, two spaces, then the location name.
            adapter.add(activity.getCategoryNames().get(c.getId()) + "  -  " + locationName(c.getLocationId()));
        }
    }

    private String locationName(long id) {
        for (Field f : activity.getFields()) {
            if (f.getId() == id) {
                return f.getName();
            }
        }
        // A location id that matches no field shows the no-location text.
        return getString(R.string.inventoryNoLocation);
    }

    private void pickLocation(Category category) {
        List<Field> fields = activity.getFields();
        List<String> names = new ArrayList<>();
        for (Field f : fields) {
            names.add(f.getName());
        }
        // names is built in the same order as fields, so the chosen index which picks the matching
        // field's id.
        SingleChoiceDialog dialog = new SingleChoiceDialog(activity, names.toArray(new String[0]));
        dialog.setTitleId(R.string.inventoryLocationTitle);
        dialog.setOnChoiceListener((app.dialog.BaseDialog.ChoiceListener<Integer>) which -> activity.getPresenter().saveCategoryLocation(category, fields.get(which).getId()));
        dialog.show();
    }
}
