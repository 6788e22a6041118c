/*
 * Builds the inventory menu. When the view is created, each menu title is added only if the
 * feature checker allows its flag under feature 1023, and the titles go into a ListView through
 * InventoryMainAdapter. A tap looks up the tapped title and calls the matching show method on the
 * host IaMainActivity captured in onAttach. Entries are matched by their text rather than by
 * position, so hiding any entry does not change what the remaining ones open.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dormevo.restpos.IaMainActivity;
import com.dormevo.restpos.fragment.BaseFragment2;
import com.dormevo.retail.pos.st.R;

import adapter.InventoryMainAdapter;

import java.util.ArrayList;
import java.util.List;

public class InventoryMainFragment extends BaseFragment2 implements AdapterView.OnItemClickListener {

    private ListView listView;
    private InventoryMainAdapter adapter;
    private List<String> items;
    /**
     * Host cast in onAttach. The adapter and every click branch use it, so this fragment can only
     * be attached to an IaMainActivity; any other host makes the cast throw ClassCastException.
     */
    private IaMainActivity activity;

    @Override
    public void onAttach(Activity activity) {

        this.activity = (IaMainActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inventory_main, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        // The list is rebuilt on each onCreateView, so a change in permissions shows up the next
        // time the view is created. onItemClick reads this same list to resolve a tapped position.
        items = new ArrayList<>();

        if (featureChecker.isAllowed(1023, 2)) {
            items.add(getString(R.string.inventoryLocationTitle));
        }
        if (featureChecker.isAllowed(1023, 4)) {
            items.add(getString(R.string.inventoryCategoryTitle));
        }
        if (featureChecker.isAllowed(1023, 8)) {
            items.add(getString(R.string.inventoryItemRetail));
        }
        // Flag 32 is checked before flag 16, so the recipe entry is listed above the vendor entry.
        // The menu order is the order of these checks, not the order of the flag values.
        if (featureChecker.isAllowed(1023, 32)) {
            items.add(getString(R.string.inventoryItemRecipeRetail));
        }
        if (featureChecker.isAllowed(1023, 16)) {
            items.add(getString(R.string.inventoryVendorTitle));
        }

        if (featureChecker.isAllowed(1023, 128)) {
            items.add(getString(R.string.inventoryPurchaseTitle));
        }

        if (featureChecker.isAllowed(1023, 256)) {
            items.add(getString(R.string.inventoryReturnTitle));
        }

        if (featureChecker.isAllowed(1023, 512)) {
            items.add(getString(R.string.inventoryAdjustQtyTitle));
        }

        if (featureChecker.isAllowed(1023, 1024)) {
            items.add(getString(R.string.inventoryCountTitle));
        }
        if (featureChecker.isAllowed(1023, 2048)) {
            items.add(getString(R.string.inventoryAnalysisTitle));
        }
        adapter = new InventoryMainAdapter(activity, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes items directly because the adapter was built from this list. The
        // title is then compared with each resource string in turn and the first match wins; a
        // title that matches none does nothing.
        String item = items.get(position);

        if (item.equals(getString(R.string.inventoryLocationTitle))) {
            activity.showLocation();
        } else if (item.equals(getString(R.string.inventoryCategoryTitle))) {
            activity.showCategory();
        } else if (item.equals(getString(R.string.inventoryRecipeTitle))
                || item.equals(getString(R.string.inventoryItemRetail))) {
            activity.showItem();
        } else if (item.equals(getString(R.string.inventoryItemRecipeTitle))
                || item.equals(getString(R.string.inventoryItemRecipeRetail))) {
            activity.showItemRecipe();
        } else if (item.equals(getString(R.string.inventoryModifierRecipeTitle))) {
            activity.showModifierRecipe();
        } else if (item.equals(getString(R.string.inventoryVendorTitle))) {
            activity.showVendor();
        } else if (item.equals(getString(R.string.inventoryPurchaseTitle))) {
            activity.showPurchase();
        } else if (item.equals(getString(R.string.inventoryReturnTitle))) {
            activity.showReturn();
        } else if (item.equals(getString(R.string.inventoryAdjustQtyTitle))) {
            activity.showAdjustQty();
        } else if (item.equals(getString(R.string.inventoryCountTitle))) {
            activity.showCount();
        } else if (item.equals(getString(R.string.inventoryAnalysisTitle))) {
            activity.showAnalysis();
        }

    }
}
