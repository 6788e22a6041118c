/*
 * Shows inventory categories in a list and lets the user add, rename or delete one through a name
 * dialog. The host activity supplies the presenter, and the presenter is asked to load categories
 * once the activity exists. Results come back through loadData, which refills the shared fields
 * list and refreshes the adapter built on that same list. Taps on a row or on the add menu item
 * open the dialog, and its callbacks pass the edited field back to the presenter.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.Field;
import com.dormevo.restpos.InventoryCategoryActivity;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.Map;

import adapter.InventoryCategoryAdapter;

import app.dialog.BaseDialog;
import dialog.NameEditDialog;

import z1.InventoryCategoryPresenter;

public class InventoryCategoryFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private TextView emptyView;

    private ArrayList<Field> fields;
    private InventoryCategoryAdapter adapter;

    /**
     * Set in onAttach, before any other lifecycle callback that uses it.
     */
    private InventoryCategoryActivity activity;
    private InventoryCategoryPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_inventory_category, container, false);
        listView = view.findViewById(R.id.listView);
        emptyView = view.findViewById(R.id.emptyView);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast makes this fragment usable only inside InventoryCategoryActivity; any other
        // host throws ClassCastException here.
        this.activity = (InventoryCategoryActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(R.string.inventoryCategoryTitle);

        // The presenter is read here rather than in onAttach, once the activity has been created.
        presenter = activity.getPresenter();
        // The list is created before loading starts, because loadData clears and fills it in
        // place.
        fields = new ArrayList<>();
        presenter.loadCategories();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add, menu);
    }

    /**
     * Refresh adapter.
     */
    private void refreshAdapter() {
        // The first call builds the adapter on the fields list itself. Later calls only notify,
        // which works because loadData mutates that list instead of replacing it.
        if (adapter == null) {
            adapter = new InventoryCategoryAdapter(activity, fields);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Show the edit dialog.
     */
    private void showEditDialog(final Field field) {
        final NameEditDialog dialog = new NameEditDialog(activity, field.getName());
        dialog.setTitle(R.string.inventoryCategoryTitle);
        dialog.setOnConfirmListener(new BaseDialog.OnConfirmListener<String>() {
            @Override
            public void onConfirm(String name) {
                field.setName(name);
                // A field with id 0 is sent with code 1 and any other with code 2. The same Field
                // object is passed, already holding the new name.
                if (field.getId() == 0) {
                    presenter.execute(1, field);
                } else {
                    presenter.execute(2, field);
                }
            }
        });
        // The delete button is offered only for a field with a nonzero id.
        if (field.getId() != 0) {
            dialog.showDeleteButton();
            dialog.setOnDeleteListener(new BaseDialog.OnDeleteListener() {
                @Override
                public void onDelete() {
                    presenter.execute(3, field);
                }
            });
        }
        dialog.show();
    }

    public void refresh(Map<String, Object> inData) {
        presenter.loadCategories();
    }

    public void loadData(Map<String, Object> inData) {
        fields.clear();

        // The service result under "serviceData" is cast unchecked to a list of Field.
        fields.addAll((ArrayList<Field>) inData.get("serviceData"));
        if (fields.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        refreshAdapter();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes fields directly, since the adapter shows that same list.
        Field field = fields.get(position);
        showEditDialog(field);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            showEditDialog(new Field());
        }
        return super.onOptionsItemSelected(item);
    }
}
