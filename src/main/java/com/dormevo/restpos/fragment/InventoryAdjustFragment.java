/*
 * Shows inventory adjustments in a RecyclerView, with a date range and a field filter spinner.
 * From here the user can open one adjustment's detail, add a new one or delete every listed one.
 * The activity's presenter fetches and deletes, and the public methods showAdjusts, showFields and
 * showDetail take its results. The date values, date inputs, empty label, search button and
 * recycler are not declared here, so they come from BaseListFragment. Clicking a row stores
 * selectedIndex, which showDetail later uses to pair the fetched lines with that adjustment.
 */
package com.dormevo.restpos.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryAdjust;
import com.dormevo.restpos.InventoryAdjustActivity;
import com.dormevo.restpos.InventoryOperationListActivity;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import b2.RecyclerUtils;
import util.SearchParamHelper;

import dialog.MessageDialog;

import adapters.FieldSpinnerAdapter;
import adapters.InventoryAdjustAdapter;

import dialogs.InventoryAdjustDetailDialog;

import z1.InventoryAdjustPresenter;

public class InventoryAdjustFragment extends BaseListFragment {

    private InventoryAdjustActivity activity;
    private InventoryAdjustPresenter presenter;
    private InventoryAdjustAdapter adapter;
    /**
     * Set by the row click handler and read by showDetail, so it must still point into adjusts
     * when the detail arrives.
     */
    private int selectedIndex;
    /**
     * Created empty in onCreate, then cleared and refilled by loadAdjusts.
     */
    private List<InventoryAdjust> adjusts;
    private List<Field> fields;
    private Spinner filterSpinner;
    /**
     * null means no field filter; otherwise it holds the chosen field's name.
     */
    private String selectedFieldName;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (InventoryAdjustActivity) context;
        // The presenter is shared with the activity, so the activity must already have built it
        // before this fragment attaches.
        presenter = activity.getPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        activity.setTitle(R.string.inventoryAdjustTitle);
        adjusts = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_inventory_adjust, container, false);
        filterSpinner = (Spinner) view.findViewById(R.id.sp_filter);
        startDateEdit = (EditText) view.findViewById(R.id.startDateTime);
        endDateEdit = (EditText) view.findViewById(R.id.endDateTime);
        emptyView = (TextView) view.findViewById(R.id.emptyView);
        searchButton = (Button) view.findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spinner position 0 stands for no filter. Position 0 sends null, while position 2
                // sends fields.get(2).getName(). fields must already be set by showFields before a
                // search.
                int position = filterSpinner.getSelectedItemPosition();
                selectedFieldName = fields.get(position).getName();
                if (position == 0) {
                    selectedFieldName = null;
                }
                // Each bound is a date and a time joined by one space.
                presenter.fetchAdjusts(startDate + " " + startTime, endDate + " " + endTime, selectedFieldName);
            }
        });
        // endDate is adjusted from the period type, first day of week, day start and end times and
        // date format. This happens before onResume runs its first fetch.
        endDate = SearchParamHelper.adjustEndDate(endDate, periodType, firstDayOfWeek, dayStartTime, dayEndTime,
                dateFormat);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        activity.getMenuInflater().inflate(R.menu.add_deleteall, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            InventoryOperationListActivity.start(activity, "adjustItemFragment");
        } else if (item.getItemId() == R.id.menu_delete_all) {
            // The rows to delete are whatever the adapter holds now. The confirm callback reads
            // the adjusts field only when it fires.
            adjusts = adapter.getItems();
            if (adjusts != null && adjusts.size() > 0) {
                final MessageDialog dialog = new MessageDialog(activity);
                dialog.setMessage(R.string.msgconfirmDeleteAll);
                dialog.setConfirmListener(new MessageDialog.ConfirmDeleteAllListener() {
                    @Override
                    public void onConfirm() {
                        presenter.deleteAdjusts(adjusts);
                    }
                });
                dialog.show();
            } else {
                // Nothing is listed, so only a toast is shown and no dialog opens.
                Toast.makeText(activity, R.string.empty, Toast.LENGTH_LONG).show();
            }
        }
        // Both menu branches fall through to the superclass result instead of returning true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads with no field filter and resets the spinner to position 0, which
        // the search button also treats as no filter.
        presenter.fetchAdjusts(startDate + " " + startTime, endDate + " " + endTime, null);
        filterSpinner.setSelection(0);
    }

    public void refreshData() {
        // Uses the current date range with no field filter, whatever the spinner shows.
        presenter.fetchAdjusts(startDate + " " + startTime, endDate + " " + endTime, null);
    }

    /**
     * Display the details of Adjust inventory.
     */
    public void showDetail(Map<String, Object> serviceData) {
        List items = (List) serviceData.get("serviceData");
        // The fetched lines are paired with adjusts.get(selectedIndex), the row chosen in the
        // click handler.
        InventoryAdjustDetailDialog inventoryAdjustDetailDialog =
                new InventoryAdjustDetailDialog(activity, adjusts.get(selectedIndex), items);
        inventoryAdjustDetailDialog.show();
    }

    /**
     * Get result data from result map object.
     */
    private void loadAdjusts(Map<String, Object> serviceData) {
        List<InventoryAdjust> newData = (List<InventoryAdjust>) serviceData.get("serviceData");
        // The same list object is kept and refilled. A null or empty result leaves it empty.
        adjusts.clear();
        if (newData != null && newData.size() > 0) {
            adjusts.addAll(newData);
        }
    }

    /**
     * Display the list of Adjust Inventory.
     */
    public void showAdjusts(Map<String, Object> serviceData) {
        loadAdjusts(serviceData);
        // The empty label is shown when the result had no rows.
        if (adjusts == null || adjusts.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        setupAdapter();
    }

    /**
     * Setup adapter.
     */
    private void setupAdapter() {
        // The first call builds the adapter, its click handler and the layout manager. Later calls
        // only swap the data and notify.
        if (adapter == null) {
            adapter = new InventoryAdjustAdapter(adjusts, activity);
            adapter.setOnItemClickListener(new InventoryAdjustAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    selectedIndex = position;
                    // The clicked adjustment's id is sent to the presenter. selectedIndex keeps
                    // the position so showDetail can find the same entry in adjusts.
                    InventoryAdjust stockAdjust = (InventoryAdjust) adapter.getItems().get(position);
                    presenter.fetchAdjustItems(stockAdjust.getId());
                }
            });
            RecyclerUtils.setupLayoutManager(recyclerView, activity);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updateData(adjusts);
            adapter.notifyDataSetChanged();
        }
    }

    public void showFields(List<Field> list) {
        fields = list;
        // Each spinner entry is labelled with its Field name, and the list is kept in fields so
        // the search can map a position back to a name.
        FieldSpinnerAdapter adapter = new FieldSpinnerAdapter<Field>(list, activity) {
            @Override
            public void bindView(TextView tv, int position) {
                tv.setText(list.get(position).getName());
            }
        };
        filterSpinner.setAdapter(adapter);
    }
}
