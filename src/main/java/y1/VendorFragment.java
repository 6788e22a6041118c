/*
 * Shows the vendors of the hosting InventorySimpleVendorActivity in a RecyclerView and sends adds,
 * edits and deletes through the activity's presenter. The activity owns the vendor list: refresh
 * copies it into the adapter and toggles the empty view, and the tap handler reads it again by
 * position. A tap opens InventoryVendorDialog for that vendor, while the add menu item opens it
 * with no vendor. The dialog reports the vendor and an action code, which are passed on unchanged.
 */
package y1;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.restpos.InventorySimpleVendorActivity;
import com.dormevo.restpos.fragment.BaseFragment2;
import com.dormevo.retail.pos.st.R;

import adapter.InventoryVendorAdapter;
import b2.RecyclerUtils;
import dialog.InventoryVendorDialog;

/** The vendor list of the simple vendor screen: tap to edit or delete, menu to add. */
public class VendorFragment extends BaseFragment2 {

    private InventorySimpleVendorActivity activity;
    private InventoryVendorAdapter adapter;
    private TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the add menu item to appear and for its selection to reach this fragment.
        setHasOptionsMenu(true);
        // The host must be an InventorySimpleVendorActivity, or this cast throws.
        activity = (InventorySimpleVendorActivity) requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_inventory_vendor, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.emptyView);
        RecyclerUtils.setup(recyclerView, activity);
        adapter = new InventoryVendorAdapter(activity.getVendors(), activity);
        // The tap reads the activity's current list, which matches the rows only while refresh has
        // pushed that same list to the adapter.
        adapter.setOnItemClickListener((v, position) -> showDialog(activity.getVendors().get(position)));
        recyclerView.setAdapter(adapter);
        refresh();
        return view;
    }

    public void refresh() {
        // adapter is null until onCreateView, so earlier refresh calls do nothing; onCreateView
        // then calls refresh itself.
        if (adapter != null) {
            adapter.setItems(activity.getVendors());
            // Every row is redrawn after the new list is set.
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(activity.getVendors().isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void showDialog(InventoryVendor vendor) {
        InventoryVendorDialog dialog = new InventoryVendorDialog(activity, vendor, activity.getVendors());
        // The dialog's action code goes straight to saveVendor; this fragment does not interpret
        // it.
        dialog.setListener((v, action) -> activity.getPresenter().saveVendor(action, v));
        dialog.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.inventory_add, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            // A null vendor opens the dialog for a new vendor.
            showDialog(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
