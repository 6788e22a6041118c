/*
 * Shows each stock item's quantity, unit cost and value for a chosen category and location, with a
 * total, and writes the rows to a CSV file from the options menu. Both spinners put an "all" entry
 * at position 0 ahead of the activity's categories and locations. Any change in either spinner
 * reloads the rows from the activity's presenter. The loaded rows are kept in analyses, so the
 * export writes exactly what load() last fetched.
 */
package y1;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.restpos.InventorySimpleAnalysisActivity;
import com.dormevo.restpos.fragment.BaseFragment2;
import com.dormevo.retail.pos.st.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.util.number.QuantityFormatter;
import util.CsvWriter;
import util.ErrorLogger;

/** Stock on hand and its value by category and location, exported as CSV from the menu. */
public class AnalysisFragment extends BaseFragment2 {

    private InventorySimpleAnalysisActivity activity;
    private Spinner categorySpinner;
    private Spinner locationSpinner;
    private ArrayAdapter<String> adapter;
    private TextView totalView;
    private List<InventoryAnalysis> analyses = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment add the export item to the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (InventorySimpleAnalysisActivity) requireActivity();
        // Reuses the stock operation layout: the vendor spinner serves as the location filter and
        // Save is hidden.
        View view = inflater.inflate(R.layout.fragment_inventory_operation, container, false);
        categorySpinner = view.findViewById(R.id.spFilter);
        locationSpinner = view.findViewById(R.id.spVendor);
        locationSpinner.setVisibility(View.VISIBLE);
        view.findViewById(R.id.btnSave).setVisibility(View.GONE);
        totalView = view.findViewById(R.id.tvTotal);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        ((ListView) view.findViewById(R.id.lvItems)).setAdapter(adapter);

        List<String> categories = new ArrayList<>();
        categories.add(getString(R.string.inventoryAnalysisAllCate));
        for (Category c : activity.getCategories()) {
            // Each category label is looked up by the category's id in the activity's name map.
            categories.add(activity.getCategoryNames().get(c.getId()));
        }
        List<String> locations = new ArrayList<>();
        locations.add(getString(R.string.inventoryAnalysisAllLoc));
        for (Field f : activity.getFields()) {
            locations.add(f.getName());
        }
        categorySpinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, categories));
        locationSpinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, locations));
        // Both spinners reload on any selection, and the direct load() below fills the list right
        // away.
        AdapterView.OnItemSelectedListener reload = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                load();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        categorySpinner.setOnItemSelectedListener(reload);
        locationSpinner.setOnItemSelectedListener(reload);
        load();
        return view;
    }

    /** Position 0 of each spinner is "all". */
    private void load() {
        int c = categorySpinner.getSelectedItemPosition();
        int l = locationSpinner.getSelectedItemPosition();
        // Subtracting 1 from the spinner position gives the list index. For example, category
        // position 3 reads getCategories().get(2), while 0 ("all") or -1 (no selection) gives id
        // 0.
        long categoryId = c <= 0 ? 0 : activity.getCategories().get(c - 1).getId();
        long locationId = l <= 0 ? 0 : activity.getFields().get(l - 1).getId();
        analyses = activity.getPresenter().analysis(categoryId, locationId, true);
        adapter.clear();
        double total = 0;
        // Each row shows name, quantity, cost and amount. The total adds the stored amounts rather
        // than recomputing qty times cost.
        for (InventoryAnalysis a : analyses) {
            adapter.add(a.getItemName() + "   " + QuantityFormatter.format(a.getQty()) + " x "
                    + currencyFormat.format(a.getCost()) + " = " + currencyFormat.format(a.getAmount()));
            total += a.getAmount();
        }
        totalView.setText(getString(R.string.inventoryTotalItemAmount) + " " + currencyFormat.format(total));
    }

    /** Writes the rows shown to Inventory_Analysis.csv in the app's files; returns the file or null. */
    public File exportCsv() {
        String[] header = {getString(R.string.lbName), getString(R.string.inventoryStockQty),
                getString(R.string.lbCost), getString(R.string.inventoryTotalItemAmount),
                getString(R.string.lbCategory), getString(R.string.inventoryWarehouse)};
        List<String[]> rows = new ArrayList<>();
        for (InventoryAnalysis a : analyses) {
            // Numbers are written with Java's default double text, for example 2.5 as "2.5", in
            // the same column order as the header.
            rows.add(new String[]{a.getItemName(), "" + a.getQty(), "" + a.getCost(), "" + a.getAmount(),
                    a.getCategory(), a.getLocation()});
        }
        // The file goes in the app's private files directory under a fixed name.
        File file = new File(activity.getFilesDir(), "Inventory_Analysis.csv");
        try {
            CsvWriter.write(file.getPath(), header, rows);
            Toast.makeText(activity, R.string.exportSuccessMsg, Toast.LENGTH_LONG).show();
            return file;
        } catch (IOException e) {
            ErrorLogger.log(e);
            Toast.makeText(activity, R.string.setFail, Toast.LENGTH_LONG).show();
            return null;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.inventory_export, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the item as handled; any other item goes to the base class.
        if (item.getItemId() == R.id.menu_export) {
            exportCsv();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
