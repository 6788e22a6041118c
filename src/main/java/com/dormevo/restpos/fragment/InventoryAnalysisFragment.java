/*
 * Shows stock analysis rows filtered by category and location, with an option to include zero
 * quantities. It can export the current rows to a CSV file sent by email. Once the activity is
 * created, it takes the activity's presenter and fetches with no filters; the search button
 * refetches with the spinner and checkbox choices. Results arrive through loadAnalyses, and
 * spinner contents through showCategories and showLocations. refreshList rebinds the adapter and
 * empty label from the analyses field, and exportCsv reads the same field.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.restpos.InventoryAnalysisActivity;
import com.dormevo.retail.pos.st.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.ActivityNavigator;
import b2.OrderPriceUpdater;
import b2.RecyclerUtils;

import util.CsvWriter;

import common.Clock;
import app.util.date.DateFormatter;
import util.ErrorLogger;

import app.db.seed.PermissionChecker;

import adapters.FieldSpinnerAdapter;
import adapters.InventoryAnalysisAdapter;

import z1.InventoryAnalysisPresenter;

public class InventoryAnalysisFragment extends BaseFragment {

    private InventoryAnalysisActivity activity;
    private Spinner locationSpinner;
    private Spinner categorySpinner;
    private Button searchButton;
    private CheckBox zeroCheckBox;
    private List<InventoryAnalysis> analyses;
    private List<Field> locations;
    private List<Field> categories;
    private InventoryAnalysisAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Set inside the CSV write call and then used as the email attachment path.
     */
    private String exportPath;
    private TextView emptyView;
    private InventoryAnalysisPresenter presenter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (InventoryAnalysisActivity) activity;
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_inventory_analysis, container, false);
        categorySpinner = (Spinner) view.findViewById(R.id.spCategory);
        locationSpinner = (Spinner) view.findViewById(R.id.spLocation);
        searchButton = (Button) view.findViewById(R.id.btnSearch);
        zeroCheckBox = (CheckBox) view.findViewById(R.id.cbZero);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        emptyView = (TextView) view.findViewById(R.id.emptyView);
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change the current analyses are bound again, and the adapter is
        // built if none exists yet.
        refreshList();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(R.string.inventoryAnalysisTitle);
        // analyses starts as an empty list, so refreshList and exportCsv have a list to read
        // before the first result arrives.
        initAnalyses();
        presenter = activity.getPresenter();
        // The first fetch uses "" for category and location and true for zero rows. This matches
        // spinner position 0 and the checkbox that is checked a few lines below.
        presenter.fetchAnalyses("", "", true);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int indexC = InventoryAnalysisFragment.this.categorySpinner.getSelectedItemPosition();
                int indexL = InventoryAnalysisFragment.this.locationSpinner.getSelectedItemPosition();
                // Position 0 maps to "", meaning no filter; position 3 maps to
                // categories.get(3).getName(). The same rule applies to locations.
                String category = indexC == 0 ? "" : categories.get(indexC).getName();
                String location = indexL == 0 ? "" : locations.get(indexL).getName();
                boolean isShowZero = InventoryAnalysisFragment.this.zeroCheckBox.isChecked();
                presenter.fetchAnalyses(category, location, isShowZero);
            }
        });
        zeroCheckBox.setChecked(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.export_csv, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_export) {

            // Export runs only when settings' permission code passes PermissionChecker; otherwise
            // a no-permission message is shown.
            if (PermissionChecker.check(settings.getPermissionCode())) {
                exportCsv();
            } else {
                OrderPriceUpdater.showNoPermission(activity);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void initAnalyses() {
        analyses = new ArrayList<>();
    }

    private void refreshList() {
        if (adapter == null) {
            adapter = new InventoryAnalysisAdapter(analyses, activity);
            RecyclerUtils.setupLayoutManager(recyclerView, activity);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updateData(analyses);
            adapter.notifyDataSetChanged();
        }
        // The empty label is visible only when analyses has no rows.
        if (analyses.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void exportCsv() {
        // With no rows, nothing is written and a toast is shown instead.
        if (analyses.size() > 0) {
            String name = getString(R.string.lbName);
            String qty = getString(R.string.inventoryStockQty);
            String cost = getString(R.string.lbCost);
            String amount = getString(R.string.inventoryTotalItemAmount);
            String category = getString(R.string.lbCategory);
            String warehouse = getString(R.string.inventoryWarehouse);
            // The header order here must match the cell order each row fills below.
            String[] columns = new String[]{name, qty, cost, amount, category, warehouse};

            List<String[]> data = new ArrayList<>();
            for (InventoryAnalysis analysis : analyses) {
                // Six cells per row, in header order: name, qty, cost, amount, category,
                // warehouse. Numbers become text through string concatenation.
                String[] row = new String[6];
                row[0] = analysis.getItemName();
                row[1] = "" + analysis.getQty();
                String itemCost = "" + analysis.getCost();
                String itemAmount = "" + analysis.getAmount();
                String itemCategory = analysis.getCategory();
                String itemWarehouse = analysis.getLocation();

                row[2] = itemCost;
                row[3] = itemAmount;
                row[4] = itemCategory;
                row[5] = itemWarehouse;
                data.add(row);
            }
            try {
                // The file name is "Inventory_Analysis_" plus today's date as yyyy_MM_dd, with no
                // extension.
                String filename = "Inventory_Analysis_" + DateFormatter.format(Clock.now(), "yyyy_MM_dd");
                // The file goes into the app cache directory, and its path is kept in exportPath
                // for the attachment.
                CsvWriter.write(exportPath = activity.getCacheDir().getPath() + "/" + filename, columns, data);
                // The email goes to the company address, with the company name and file name as
                // the subject.
                String[] toEmail = new String[]{company.getEmail()};
                String subject = company.getName() + " - " + filename;
                ActivityNavigator.sendEmail(activity, exportPath, toEmail, subject);
            } catch (IOException ex) {
                // A write or mail failure is logged and "Export failed" is shown.
                ErrorLogger.log(ex);
                Toast.makeText(activity, R.string.msgExportFailed, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity, R.string.empty, Toast.LENGTH_LONG).show();
        }
    }

    public void showCategories(List<Field> list) {
        categories = list;
        // Entries are labelled by Field name, and the list is kept so the search can map a
        // position back to a name.
        FieldSpinnerAdapter adapter = new FieldSpinnerAdapter<Field>(list, activity) {
            @Override
            public void bindView(TextView tv, int position) {
                tv.setText(list.get(position).getName());
            }
        };
        categorySpinner.setAdapter(adapter);
    }

    public void showLocations(List<Field> list) {
        locations = list;
        // Same labelling as categories; locations is kept for the same lookup from spinner
        // position.
        FieldSpinnerAdapter adapter = new FieldSpinnerAdapter<Field>(list, activity) {
            @Override
            public void bindView(TextView tv, int position) {
                tv.setText(list.get(position).getName());
            }
        };
        locationSpinner.setAdapter(adapter);
    }

    public void loadAnalyses(Map<String, Object> serviceData) {
        // The field is replaced with the result list itself, and refreshList then binds it.
        analyses = (List<InventoryAnalysis>) serviceData.get("serviceData");
        refreshList();
    }
}
