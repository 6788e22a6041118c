/*
 * Shows the locations (fields) of the hosting InventorySimpleLocationActivity and routes every
 * change through the activity's presenter. A tap opens InventoryLocationDialog for that location,
 * and the add menu item opens the same dialog with no location. The category menu item asks the
 * presenter to load categories. The fragment keeps no list of its own: the adapter and the click
 * handler both use the list the activity returned when the view was made.
 */
package y1;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.Field;
import com.dormevo.restpos.InventorySimpleLocationActivity;
import com.dormevo.restpos.fragment.BaseFragment2;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import app.dialog.BaseEditDialog;
import app.dialog.InventoryLocationDialog;
import v1.LocationAdapter;

/** The location list of the simple location screen: tap to rename or delete, menu to add or place categories. */
public class LocationListFragment extends BaseFragment2 {

    private InventorySimpleLocationActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setHasOptionsMenu makes onCreateOptionsMenu and onOptionsItemSelected run for this
        // fragment; without it neither menu item appears.
        setHasOptionsMenu(true);
        // The activity is cast once here, so the fragment works only inside
        // InventorySimpleLocationActivity; any other host throws a ClassCastException.
        activity = (InventorySimpleLocationActivity) requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.simple_list, container, false);
        ListView listView = view.findViewById(R.id.listView);
        TextView emptyView = view.findViewById(R.id.emptyView);
        List<Field> fields = activity.getFields();
        listView.setAdapter(new LocationAdapter(activity, fields));
        // The click reads the fields list captured above, the same object the adapter shows, so
        // positions match the rows.
        listView.setOnItemClickListener((parent, v, position, id) -> showDialog(fields.get(position)));
        // The empty view is set only when the view is built.
        emptyView.setVisibility(fields.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }

    /** A null field adds a location (mode 1); a shown one is renamed (2) or deleted (3). */
    private void showDialog(Field field) {
        // The dialog receives the activity's current full location list along with the location
        // being edited.
        InventoryLocationDialog dialog = new InventoryLocationDialog(activity, field, activity.getFields());
        dialog.setOnSaveListener((BaseEditDialog.ItemSaveCallback<Field>) f ->
                activity.getPresenter().saveLocation(field == null ? 1 : 2, f));
        // Deletion passes the original field with mode 3.
        dialog.setOnDeleteListener(() -> activity.getPresenter().saveLocation(3, field));
        dialog.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.inventory_location, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            showDialog(null);
            // Returning true marks the item as handled so that it is not passed on.
            return true;
        } else if (item.getItemId() == R.id.menu_category) {
            activity.getPresenter().loadCategories();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
