/*
 * Lists inventory locations and lets the user add, rename or delete them through one edit dialog.
 * The presenter's result map supplies the list, and refreshList attaches or updates the adapter
 * and switches between the list and the empty view. Every dialog action goes back to the presenter
 * as saveLocation with a mode number.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.Field;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import v1.LocationAdapter;

import x1.LocationEditDialog;
import x1.TextInputDialog;

import z1.InventoryLocationPresenter;

public class InventoryLocationActivity extends BaseActivity<InventoryLocationActivity, InventoryLocationPresenter> {

    private ListView listView;
    private TextView emptyView;

    private List<Field> locations;
    private LocationAdapter adapter;

    /**
     * The adapter and click listener are created on the first call only; later calls pass the new
     * list to update before notifying.
     */
    private void refreshList() {
        if (adapter == null) {
            adapter = new LocationAdapter(this, locations);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the locations field at click time, so after a reload the position
                    // indexes the current list.
                    showEditDialog(locations.get(position));
                }
            });
        } else {
            adapter.update(locations);
            adapter.notifyDataSetChanged();
        }

        // Visibility follows the list size: for example, zero locations show only emptyView.
        if (locations.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        emptyView = (TextView) findViewById(R.id.emptyView);
        listView = (ListView) findViewById(R.id.listView);
    }

    private void showEditDialog(final Field field) {
        LocationEditDialog dialog = new LocationEditDialog(this, field.getName());
        dialog.setTitle(R.string.inventoryLocationTitle);
        dialog.setOnSaveListener(new TextInputDialog.OnConfirmListener<String>() {
            @Override
            public void onConfirm(String name) {
                // The name is set on the passed Field itself before saving. A Field with id 0 is
                // saved with mode 1, and any other with mode 2.
                field.setName(name);
                if (field.getId() == 0L) {
                    presenter.saveLocation(1, field);
                } else {
                    presenter.saveLocation(2, field);
                }
            }
        });
        // Delete is offered only for an id other than 0, and it sends mode 3.
        if (field.getId() != 0L) {
            dialog.showDeleteButton();
            dialog.setOnDeleteListener(new TextInputDialog.OnDeleteListener() {
                @Override
                public void onDelete() {
                    presenter.saveLocation(3, field);
                }
            });
        }
        dialog.show();
    }

    @Override
    protected InventoryLocationPresenter createPresenter() {
        return new InventoryLocationPresenter(this);
    }

    public void loadLocations(Map<String, Object> result) {
        // Replaces the list reference with the "serviceData" list rather than copying it.
        locations = (ArrayList<Field>) result.get("serviceData");
        refreshList();
    }

    public void onServiceDataLoaded(Map<String, Object> result) {
        this.loadLocations(result);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_list);
        setTitle(R.string.inventoryLocationTitle);
        initViews();
        presenter.loadLocations();
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            // A new Field goes through the same dialog, and its id decides which save mode is
            // used.
            showEditDialog(new Field());
        }
        return super.onOptionsItemSelected(item);
    }
}
