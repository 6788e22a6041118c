/*
 * Builds the inventory main menu as a list of titles and routes taps on it to the host activity.
 * Each title is added only when featureChecker enables its flag. Because the list holds only
 * enabled titles, positions shift as flags change. For that reason onItemClick maps the tapped
 * title text, not its position, to the code it passes to onMenuSelected.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dormevo.restpos.InventorySimpleMainActivity;
import com.dormevo.restpos.fragment.BaseFragment2;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import adapter.InventoryMainAdapter;

public class InventoryMainFragment2 extends BaseFragment2 implements AdapterView.OnItemClickListener {
    private InventorySimpleMainActivity activity;
    private ListView listView;
    private InventoryMainAdapter adapter;
    /**
     * Holds only the enabled titles, in the order of the checks in onCreateView. onItemClick reads
     * it by the tapped position.
     */
    private List<String> titles;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an InventorySimpleMainActivity, or this cast throws.
        activity = (InventorySimpleMainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_inventory_main, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView);
        titles = new ArrayList<>();
        // The first two titles depend on the same check, so they always appear or disappear
        // together.
        if (featureChecker.isFeatureEnabled(1022, 2)) {
            titles.add(getString(R.string.inventoryLocationTitle));
        }
        if (featureChecker.isFeatureEnabled(1022, 2)) {
            titles.add(getString(R.string.inventoryLocModifyTitle));
        }
        if (featureChecker.isFeatureEnabled(1022, 4)) {
            titles.add(getString(R.string.inventoryVendorTitle));
        }
        if (featureChecker.isFeatureEnabled(1022, 8)) {
            titles.add(getString(R.string.inventoryPurchaseTitle));
        }
        if (featureChecker.isFeatureEnabled(1022, 16)) {
            titles.add(getString(R.string.inventoryReturnTitle));
        }
        if (featureChecker.isFeatureEnabled(1022, 32)) {
            titles.add(getString(R.string.inventoryAdjustQtyTitle));
        }
        if (featureChecker.isFeatureEnabled(1022, 64)) {
            titles.add(getString(R.string.inventoryCountTitle));
        }
        if (featureChecker.isFeatureEnabled(1022, 512)) {
            titles.add(getString(R.string.inventoryAdjustCostTitle));
        }
        if (featureChecker.isFeatureEnabled(1022, 128)) {
            titles.add(getString(R.string.inventoryAnalysisTitle));
        }
        if (featureChecker.isFeatureEnabled(1022, 256)) {
            titles.add(getString(R.string.inventoryRecord));
        }
        // The adapter uses the activity cast in onAttach, which the lifecycle runs before
        // onCreateView.
        adapter = new InventoryMainAdapter(activity, titles);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: if only the vendor and analysis checks are true, titles holds those two, and a
        // tap at position 1 reads the analysis title and calls onMenuSelected(7).
        String title = titles.get(position);
        // Each resource string is loaded again for every comparison. The menu codes do not follow
        // list order: the cost title sends 8 and the analysis title sends 7.
        if (title.equals(getString(R.string.inventoryLocationTitle))) {
            activity.onMenuSelected(1);
        } else if (title.equals(getString(R.string.inventoryLocModifyTitle))) {
            activity.onMenuSelected(10);
        } else if (title.equals(getString(R.string.inventoryVendorTitle))) {
            activity.onMenuSelected(2);
        } else if (title.equals(getString(R.string.inventoryPurchaseTitle))) {
            activity.onMenuSelected(3);
        } else if (title.equals(getString(R.string.inventoryReturnTitle))) {
            activity.onMenuSelected(4);
        } else if (title.equals(getString(R.string.inventoryAdjustQtyTitle))) {
            activity.onMenuSelected(5);
        } else if (title.equals(getString(R.string.inventoryCountTitle))) {
            activity.onMenuSelected(6);
        } else if (title.equals(getString(R.string.inventoryAdjustCostTitle))) {
            activity.onMenuSelected(8);
        } else if (title.equals(getString(R.string.inventoryAnalysisTitle))) {
            activity.onMenuSelected(7);
        } else if (title.equals(getString(R.string.inventoryRecord))) {
            activity.onMenuSelected(9);
        }
    }
}
