/*
 * Lists inventory analysis rows filtered by category, warehouse and a checkbox, and exports the
 * loaded rows as a CSV sent by email. The category and warehouse lists come in through the
 * fragment arguments and fill two spinners, each with an extra label at position 0. The search
 * button turns the spinner positions into names and asks the presenter to load. Results come back
 * through setServiceData, which replaces the row list and calls refreshList to show either the
 * list or the empty view. The callbacks must run in lifecycle order: onAttach sets the activity,
 * onCreate reads the arguments and onCreateView finds the views, all before onActivityCreated
 * wires them together.
 */
package app.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.restpos.InventoryAnalysisActivity;
import com.dormevo.restpos.fragment.BaseFragment2;
import com.dormevo.retail.pos.st.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import adapters.InventoryAnalysisAdapter;
import app.db.seed.ListUtils;
import app.db.seed.OrderActions;
import app.db.seed.RecyclerViewSetup;
import app.db.seed.ClickAction;
import util.CsvWriter;
import app.storage.PermissionHelper;
import z1.InventoryAnalysisPresenter;
import app.util.date.DateFormatter;
import util.DateUtil;
import util.ErrorLogger;

public class InventoryAnalysisFragment extends BaseFragment2 {

    private InventoryAnalysisActivity activity;
    private RecyclerView recyclerView;
    private InventoryAnalysisPresenter presenter;
    /**
     * setServiceData replaces this list as a whole. It starts as an empty list in
     * onActivityCreated, so refreshList and exportCsv see size 0 until a result arrives.
     */
    private List<InventoryAnalysis> analysisItems;
    private InventoryAnalysisAdapter adapter;
    private TextView emptyView;

    /**
     * The order of these lists matches the spinner entries shifted by one, because each spinner
     * gets an extra label at position 0.
     */
    private List<Field> warehouses;
    private List<Field> categories;

    private Spinner categorySpinner;
    private Spinner locationSpinner;
    private Button searchButton;
    private CheckBox zeroCheckBox;

    /**
     * Builds a new adapter over the current list on each call instead of updating the old one, and
     * sets visibility so that only one of the list and the empty view shows.
     */
    private void refreshList() {
        if (analysisItems.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter = new InventoryAnalysisAdapter(analysisItems, activity);
            recyclerView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        analysisItems = new ArrayList<>();
        presenter = activity.getPresenter();
        zeroCheckBox.setChecked(true);
        // ListUtils.copy turns the Field list into strings for the spinner. Inserting the label at
        // index 0 is what makes spinner position p map to list index p-1.
        List<String> categoryList = ListUtils.copy(categories);
        categoryList.add(0, getString(R.string.inventoryAnalysisAllCate));
        categorySpinner.setAdapter(
                new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item,
                        categoryList));
        List<String> warehouseList = ListUtils.copy(warehouses);
        warehouseList.add(0, getString(R.string.inventoryAnalysisAllLoc));
        locationSpinner.setAdapter(
                new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item,
                        warehouseList));

        searchButton.setOnClickListener(new ClickAction(context) {
            @Override
            protected void execute() {
                // Example: with three categories, spinner position 2 reads categories.get(1).
                // Position 0 leaves the name as the empty string it starts with.
                int cIndex=categorySpinner.getSelectedItemPosition();
                int wIndex=locationSpinner.getSelectedItemPosition();
                String categoryName="";
                String  warehouseName="";
                if(cIndex!=0){
                    categoryName=categories.get(cIndex-1).getName();
                }
                if(wIndex!=0){
                    warehouseName=warehouses.get(wIndex-1).getName();
                }
                presenter.loadAnalysis(categoryName,warehouseName,zeroCheckBox.isChecked());
            }
        });
        // The first load uses the same arguments a search would send with both spinners at
        // position 0 and the checkbox checked, as set above.
        presenter.loadAnalysis("","",true);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an InventoryAnalysisActivity, or this cast throws.
        this.activity = (InventoryAnalysisActivity) activity;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds the list after a configuration change, using whatever rows analysisItems already
        // holds.
        refreshList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        // getArguments must not be null here, and the keys must match the ones the code that
        // starts this fragment puts into the arguments.
        warehouses = bundle.getParcelableArrayList("bundleInventoryWarehouse");
        categories = bundle.getParcelableArrayList("bundleInventoryCategory");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.export_csv, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ia_other_analysis,
                container, false);
        categorySpinner = rootView.findViewById(R.id.spCategory);
        locationSpinner = rootView.findViewById(R.id.spLocation);
        searchButton = rootView.findViewById(R.id.btnSearch);
        zeroCheckBox = rootView.findViewById(R.id.cbZero);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        RecyclerViewSetup.setupList(recyclerView, activity);
        emptyView = rootView.findViewById(R.id.emptyView);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_export:
                // The export runs only when PermissionHelper accepts the store license. In both
                // branches the item is then passed on to super.
                if(PermissionHelper.check(appConfig.getStoreLicense())){
                    exportCsv();
                }else{
                    ListUtils.showPermissionDenied(activity);
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Writes the current rows to a CSV in the cache directory and passes that path to
     * OrderActions.sendEmail, addressed to the company email.
     */
    public void exportCsv() {
        if (analysisItems.size() > 0) {
            String[] header = new String[]{getString(R.string.lbName),
                    getString(R.string.inventoryStockQty),
                    getString(R.string.lbCost),
                    getString(R.string.inventoryTotalItemAmount),
                    getString(R.string.lbCategory),
                    getString(R.string.inventoryWarehouse)
            };
            List<String[]> data = new ArrayList<>();
            for (InventoryAnalysis item : analysisItems) {
                // Each row has six cells in the same order as the header. Numeric values become
                // text through string concatenation.
                String[] line = new String[6];
                line[0] = item.getItemName();
                line[1] = "" + item.getQty();
                line[2] = "" + item.getCost();
                line[3] = "" + item.getAmount();
                line[4] = item.getCategory();
                line[5] = item.getLocation();
                data.add(line);
            }
            try {
                // The file name carries only the day, so exports made on the same day get the same
                // path.
                String dateStr = DateFormatter.format(DateUtil.now(), "yyyy_MM_dd");
                String fileName = "Inventory_Analysis_" + dateStr;
                String filePath = activity.getCacheDir().getPath() + "/" + fileName + ".csv";
                CsvWriter.write(filePath, header, data);
                String[] email = {company.getEmail()};
                String subject = company.getName() + " - " + fileName;
                OrderActions.sendEmail(activity, filePath, email, subject);
            } catch (IOException e) {
                ErrorLogger.log(e);
            }
        } else {
            Toast.makeText(activity, R.string.empty, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Expects the row list under the key serviceData. The cast is unchecked, so a value of another
     * element type fails only when its items are read.
     */
    @SuppressWarnings("unchecked")
    public void setServiceData(Map<String, Object> result) {
        analysisItems = (List<InventoryAnalysis>) result.get("serviceData");
        refreshList();
    }
}
